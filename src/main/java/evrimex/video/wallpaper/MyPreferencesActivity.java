/*
 * Settings screen for a video live wallpaper that lets the user pick one video, pick one filter at
 * a time from generated checkboxes, and open the range screen. The choices are stored in default
 * shared preferences under "uri", "start", "end" and "filteridx", which the wallpaper service
 * reads and listens to. A picker result with request code 10 returns here: the clip's duration
 * becomes the end point, and the live wallpaper screen opens with code 100. Any result with code
 * 100, including every result the fragment forwards, shows the interstitial if it has loaded, and
 * closing the interstitial loads the next one.
 */
package evrimex.video.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.andremion.louvre.home.GalleryActivity;
import com.appbrain.f;
import com.appbrain.i;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Created in onCreate and reloaded after each close; shown only when a code 100 result arrives
	 * and loading has finished.
	 */
	InterstitialAd interstitialAd;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10 is the value passed to the picker builder in this file, and 100 is used for the
		// wallpaper and range screens.
		if (requestCode == 10) {
			if (resultCode == Activity.RESULT_OK) {
				List<Uri> uris = GalleryActivity.c(data);
				if (uris != null && uris.size() > 0) {
					// Only the first returned URI is kept; any others are ignored.
					String uri = uris.get(0).toString();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyPreferencesActivity.this);
					SharedPreferences.Editor editor = prefs.edit();
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					retriever.setDataSource(this, Uri.parse(uri));
					// Duration metadata is a decimal string in milliseconds, so "93500" gives end
					// = 93500 and the range starts as the whole clip, 0 to 93500 ms. The int cast
					// holds clips up to about 24.8 days.
					int endMs = (int) Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					try {
						retriever.release();
					} catch (IOException e) {
					}
					// commit writes synchronously, so end, start and uri are stored before the
					// wallpaper screen below opens and the engine reads them.
					editor.putInt("end", endMs);
					editor.putInt("start", 0);
					editor.putString("uri", uri);
					editor.commit();
				
					Intent intent = new Intent();
					// From API 16 the intent names this app's wallpaper service so that its
					// preview opens directly; older versions only get the general live wallpaper
					// chooser.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MyPreferencesActivity.this, MyWallpaperService.class));

					} else {
						intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					}
					// Request code 100 sends control back into the branch below, which shows the
					// interstitial.
					startActivityForResult(intent, 100);
				}
			}
		} else if (requestCode == 100) {
			// The show call is skipped while the ad is still loading or if it never loaded.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		i appBrain = i.b();
		appBrain.a(com.appbrain.b_2.j);
		appBrain.a(this);
		// The default back handling runs only when appBrain.b(this) returns false; otherwise the
		// activity stays open.
		if (!appBrain.b(this)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		f.a(this);
		MobileAds.initialize(this);

		// The listener's onAdClosed() calls loadAd again, so another request is made each time it fires.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
		loadAd();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadAd();
			}
		});

		// time to load the ui's
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}

	/**
	 * Builds the list from R.xml.prefs plus a FILTERS category made from WallpaperFilterGroup's
	 * filter arrays, and keeps the video entry's summary matched to the stored uri.
	 */
	public static class SettingsFragment extends PreferenceFragment {

		/**
		 * Every result of an activity started from the fragment, such as the range screen or the
		 * wallpaper screen, reaches the activity as code 100, so returning from either can show
		 * the interstitial.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			((MyPreferencesActivity) getActivity()).onActivityResult(100, resultCode, data);
		}

		/**
		 * Kept in a field because shared preferences hold their listeners only weakly, so a
		 * listener with no other reference could be collected and stop firing.
		 */
		private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String name) {
				if (name.equals("uri")) {
					Preference uriChoose = findPreference("uri");
					String uri = prefs.getString("uri", null);
					if (uri != null) {
						Uri u = Uri.parse(uri);
						// The summary is the file path only when the uri's path names an existing
						// file; otherwise it is emptied, and the limits handler reads an empty
						// summary as no video chosen.
						File file = new File(u.getPath());
						if (file.exists()) {
							uriChoose.setSummary(file.getAbsolutePath());
						} else {
							uriChoose.setSummary("");
						}
					}
				}
			}
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.prefs);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			prefs.registerOnSharedPreferenceChangeListener(prefsListener);

			PreferenceScreen screen = getPreferenceScreen();
			PreferenceCategory cat = new PreferenceCategory(screen.getContext());
			cat.setTitle("FILTERS");
			screen.addPreference(cat);
			final ArrayList<CheckBoxPreference> checkBoxes = new ArrayList<>();
			// filteridx defaults to 0, so on first run the first filter is checked.
			int idx = prefs.getInt("filteridx", 0);
			for (int i = 0; i < WallpaperFilterGroup.filterIcons.length; ++i) {
				// Create a CheckBoxPreference and add it to cat.
				CheckBoxPreference checkBox = new CheckBoxPreference(screen.getContext());
				checkBox.setTitle(WallpaperFilterGroup.filterNames[i]);
				// Keys filter0, filter1 and so on are distinct per box, and the wallpaper engine
				// rebuilds its filter on any key starting with "filter".
				checkBox.setKey("filter"+i);

				if (i == idx) {
					checkBox.setChecked(true);
				}
				cat.addPreference(checkBox);
				checkBoxes.add(checkBox);
			}

			final Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Works like radio buttons: every box with a different key is unchecked, while
					// the clicked one is checked, has its position stored as filteridx, and
					// reopens the wallpaper screen. Clicking filter2, for example, stores
					// filteridx = 2.
					for(int i=0;i<checkBoxes.size();++i) {
						CheckBoxPreference box = checkBoxes.get(i);
						if(!box.getKey().equals(preference.getKey())) {
							box.setChecked(false);
						} else {
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("filteridx", i);
							editor.commit();
							
							box.setChecked(true);
							startWallpaper();
						}
					}
					// Returning false leaves the preference's default click handling in place.
					return false;
				}
			};

			for (CheckBoxPreference cbp : checkBoxes) {
				cbp.setOnPreferenceClickListener(clickListener);
			}

			final Preference uriChoose = findPreference("uri");

			// Same summary rule as the listener above, applied once to the value already stored
			// when the screen opens.
			String uri = prefs.getString("uri", null);
			if (uri != null) {
				Uri u = Uri.parse(uri);
				File file = new File(u.getPath());
				if (file.exists()) {
					uriChoose.setSummary(file.getAbsolutePath());
				} else {
					uriChoose.setSummary("");
				}
			}
			uriChoose.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Configured with the same calls and values as the picker fallback in the
					// preview menu item.
					com.andremion.louvre.a_2 louvre = com.andremion.louvre.a_2.a(getActivity());
					louvre.b(10);
					louvre.a(1);
					louvre.a((List) null);
					louvre.a(new String[] {});
					louvre.a();
					return false;
				}
			});
			Preference limits = findPreference("limits");
			limits.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The range screen opens only when a stored video file exists; otherwise the
					// user gets a toast.
					if (uriChoose.getSummary().length() > 0) {
						Intent intent = new Intent(getActivity(), VideoRangeActivity.class);
						startActivityForResult(intent, 100);
					} else {
						Toast.makeText(getActivity(), "please choose a video first", Toast.LENGTH_LONG).show();
					}
					return true;
				}
			});
		}

		/**
		 * Opens the live wallpaper screen only when the stored uri points at an existing file;
		 * with no stored or missing video, nothing happens.
		 */
		private void startWallpaper() {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			String uri = prefs.getString("uri", null);
			if (uri != null) {
				Uri u = Uri.parse(uri);

				File file = new File(u.getPath());
				if (file.exists()) {
					Intent intent = new Intent();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(getActivity(), MyWallpaperService.class));

					} else {
						intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					}
					// Started from the fragment, so the result lands in the fragment's
					// onActivityResult and is forwarded as code 100.
					startActivityForResult(intent, 100);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_preview) {
			// ok becomes true only when an existing video file is stored and the wallpaper screen
			// opens; otherwise the picker opens so the user can choose one first.
			boolean ok = false;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyPreferencesActivity.this);
			String uri = prefs.getString("uri", null);
			if (uri != null) {
				Uri u = Uri.parse(uri);

				File file = new File(u.getPath());
				if (file.exists()) {
					Intent intent = new Intent();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MyPreferencesActivity.this, MyWallpaperService.class));

					} else {
						intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					}
					startActivityForResult(intent, 100);
					ok = true;
				}
			}
			if (!ok) {
				// open video chooser
				com.andremion.louvre.a_2 louvre = com.andremion.louvre.a_2.a(this);
				louvre.b(10);
				louvre.a(1);
				louvre.a((List) null);
				louvre.a(new String[] {});
				louvre.a();
			}
		}
		// Returns true for every item, so items other than preview are also reported as handled.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	/**
	 * Each call builds a fresh default request; it is called once in onCreate and again after each
	 * close.
	 */
	private void loadAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

	}
}
