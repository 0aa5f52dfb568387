/*
 * Runs MyPreferencesActivity and checks its preference screen: the stored video's summary, the
 * range item, the landscape checkbox and a FILTERS group whose checkboxes act as one choice
 * matching filteridx. Choosing a video goes through the gallery: a click or the preview menu
 * starts GalleryActivity for request code 10, and pick builds that activity from the started
 * intent, taps its first row and feeds its result back. After that the tests expect the stored
 * uri, a range over the whole video and the live-wallpaper chooser for MyWallpaperService.
 * started() reads the next started activity and gives null once nothing more was started.
 */
package evrimex.video.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.andremion.louvre.home.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private MyPreferencesActivity activity;
	private PreferenceScreen screen;

	private void launch() {
		activity = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
		// The screen is the one of the fragment in android.R.id.content; click and the tests below
		// find items in it by key.
		screen = ((PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
	}

	private void click(String key) {
		// performClick with the screen as parent runs the item's own click handling, as a tap
		// would.
		screen.findPreference(key).performClick(screen);
	}

	private ShadowActivity.IntentForResult started() {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** The live-wallpaper chooser, opened on this service. */
	private void assertChooser(ShadowActivity.IntentForResult chooser) {
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
		assertEquals(new ComponentName(activity, MyWallpaperService.class), chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	/** Picks the media store's video in the gallery that opened, and hands the result back. */
	private void pick(ShadowActivity.IntentForResult gallery) {
		// Request code 10 and the gallery's class are what the settings screen starts it with; any
		// other value fails here before the pick.
		assertEquals(10, gallery.requestCode);
		assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
		GalleryActivity screen = Robolectric.buildActivity(GalleryActivity.class, gallery.intent).setup().get();
		// Row 0 is the single video the media store holds, the one Videos.add put there last; one
		// tap is enough because the gallery finishes once it holds the most allowed, which the
		// next line checks.
		shadowOf(screen.getListView()).performItemClick(0);
		assertTrue(screen.isFinishing());
		// Hands the gallery's result code and intent back to the settings activity, as the system
		// would on its return.
		shadowOf(activity).receiveResult(gallery.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void showsTheItemsAndTheStoredFilter() {
		prefs.edit().putInt("filteridx", 2).commit();
		launch();
		// With no stored video the summary is empty, not null.
		assertEquals("", screen.findPreference("uri").getSummary().toString());
		assertEquals("Video range", screen.findPreference("limits").getTitle());
		assertTrue(screen.findPreference("landscape") instanceof CheckBoxPreference);
		// The filters group is taken by position, the fourth item; its checkboxes follow
		// filterNames, and only index 2, Sepia, is checked because filteridx is 2.
		PreferenceGroup filters = (PreferenceGroup) screen.getPreference(3);
		assertEquals("FILTERS", filters.getTitle());
		assertEquals(WallpaperFilterGroup.filterNames.length, filters.getPreferenceCount());
		for (int i = 0; i < filters.getPreferenceCount(); ++i) {
			assertEquals(WallpaperFilterGroup.filterNames[i], filters.getPreference(i).getTitle());
			assertEquals(i == 2, ((CheckBoxPreference) filters.getPreference(i)).isChecked());
		}
	}

	@Test
	public void aChosenVideoIsStoredAndOpensTheChooser() throws Exception {
		Uri video = Videos.add("a.mp4", 95000);
		launch();
		click("uri");
		pick(started());
		assertEquals(video.toString(), prefs.getString("uri", null));
		// A newly chosen video resets the range to all of it: 0..95000 ms.
		assertEquals(0, prefs.getInt("start", -1));
		assertEquals(95000, prefs.getInt("end", -1));
		assertEquals(video.getPath(), screen.findPreference("uri").getSummary());
		ShadowActivity.IntentForResult chooser = started();
		// The chooser uses request code 100, apart from the gallery's 10.
		assertEquals(100, chooser.requestCode);
		assertChooser(chooser);

		// Once the chooser's result is back, pressing back closes the settings screen.
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewOpensTheGalleryUntilAVideoIsStored() throws Exception {
		Uri video = Videos.add("a.mp4", 95000);
		launch();
		// With no stored video the preview item opens the gallery first; once a video is stored,
		// the same item goes straight to the chooser.
		shadowOf(activity).clickMenuItem(R.id.action_preview);
		pick(started());
		assertEquals(video.toString(), prefs.getString("uri", null));
		assertChooser(started());
		shadowOf(activity).clickMenuItem(R.id.action_preview);
		assertChooser(started());
	}

	@Test
	public void filtersActAsOneRadioGroup() throws Exception {
		prefs.edit().putString("uri", Videos.add("a.mp4", 95000).toString()).commit();
		launch();
		// filter3 is tapped twice: a tap on the checked filter keeps it checked instead of
		// clearing the choice, and each tap stores index 3 and opens the chooser.
		for (int tap = 0; tap < 2; ++tap) {
			click("filter3");
			for (int i = 0; i < WallpaperFilterGroup.filterNames.length; ++i) {
				assertEquals(i == 3, ((CheckBoxPreference) screen.findPreference("filter" + i)).isChecked());
			}
			assertEquals(3, prefs.getInt("filteridx", 0));
			assertChooser(started());
		}
	}

	@Test
	public void videoRangeNeedsAVideo() throws Exception {
		launch();
		click("limits");
		// With no stored uri the range item only shows a toast and starts nothing; once one is
		// stored it starts VideoRangeActivity.
		assertEquals("please choose a video first", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started());

		prefs.edit().putString("uri", Videos.add("a.mp4", 95000).toString()).commit();
		click("limits");
		assertEquals(VideoRangeActivity.class.getName(), started().intent.getComponent().getClassName());
	}
}
