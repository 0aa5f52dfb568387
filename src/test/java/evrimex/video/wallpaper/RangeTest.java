/*
 * Drives VideoRangeActivity through the trimmer view it holds at R.id.timeLine. open stores a uri
 * and a 1000..2000 ms range, builds the activity and takes the trimmer's first six children by
 * index, so the tests depend on that child order. The tests then move the start and end bars and
 * check the save button's state, the time text, what ends up stored and that the activity closes.
 */
package evrimex.video.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RangeTest {
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private VideoRangeActivity range;
	/** The trimmer's video, start and end controls, times, save and cancel. */
	private final View[] parts = new View[6];

	private void open(String uri) {
		// Each test starts from a known range, so cancel can show that it stays 1000..2000 and
		// save can show that it changes.
		prefs.edit().putString("uri", uri).putInt("start", 1000).putInt("end", 2000).commit();
		range = Robolectric.buildActivity(VideoRangeActivity.class).setup().get();
		K4LVideoTrimmer trimmer = range.findViewById(R.id.timeLine);
		for (int i = 0; i < parts.length; ++i) {
			parts[i] = trimmer.getChildAt(i);
		}
	}

	@Test
	public void savingStoresTheRangeAndCloses() throws Exception {
		open(Videos.add("a.mp4", 95000).toString());
		assertEquals("Video range", range.getTitle());
		assertEquals("ready", ShadowToast.getTextOfLatestToast());
		// The end bar starts at the video's full length of 95000 ms, not at the stored 2000.
		assertEquals(95000, ((SeekBar) parts[2]).getProgress());
		((SeekBar) parts[1]).setProgress(30000);
		((SeekBar) parts[2]).setProgress(20000);
		// Start 30000 above end 20000 disables save; moving start back to 10000 enables it again,
		// and the text then reads 00:10 - 00:20.
		assertFalse(parts[4].isEnabled());
		((SeekBar) parts[1]).setProgress(10000);
		assertEquals("00:10 - 00:20", ((TextView) parts[3]).getText().toString());
		parts[4].performClick();
		assertEquals(10000, prefs.getInt("start", -1));
		assertEquals(20000, prefs.getInt("end", -1));
		assertTrue(range.isFinishing());
	}

	@Test
	public void cancelClosesAndKeepsTheRange() throws Exception {
		open(Videos.add("a.mp4", 95000).toString());
		((SeekBar) parts[1]).setProgress(30000);
		parts[5].performClick();
		assertEquals(1000, prefs.getInt("start", -1));
		assertEquals(2000, prefs.getInt("end", -1));
		assertTrue(range.isFinishing());
	}

	@Test
	public void anUnreadableVideoShowsWhy() {
		// A uri whose file can't be read reports the reason in a toast and leaves the activity
		// open.
		open("file:///none.mp4");
		assertEquals("Can't read the video file:///none.mp4", ShadowToast.getTextOfLatestToast());
		assertFalse(range.isFinishing());
	}
}
