/*
 * Runs the app in Robolectric from its own package's launch intent and prints the settings screen
 * as an indented tree, so it checks only that startup and the screen's building throw nothing.
 * start takes the fragment in android.R.id.content and hands its screen to print, which recurses
 * into each group.
 */
package evrimex.video.wallpaper;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and prints each item of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("evrimex.video.wallpaper");
		MyPreferencesActivity activity = Robolectric.buildActivity(MyPreferencesActivity.class, launch).setup().get();
		// The fragment must sit in android.R.id.content and be a
		// MyPreferencesActivity.SettingsFragment, or the cast fails or null is dereferenced.
		print(((MyPreferencesActivity.SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen(), "");
	}

	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); ++i) {
			Preference item = group.getPreference(i);
			// An item without a summary prints its title alone; each nested level adds two spaces,
			// so a filter inside the FILTERS group prints as "  Sepia".
			System.out.println(indent + item.getTitle() + (item.getSummary() == null ? "" : ": " + item.getSummary()));
			if (item instanceof PreferenceGroup) {
				print((PreferenceGroup) item, indent + "  ");
			}
		}
	}
}
