/*
 * Tests MyWallpaperService's engine on a 1080x1920 screen with a 95 s video stored and a 10..20 s
 * range. attach plays the system's part: it binds the service, attaches an engine through
 * IWallpaperService with a connection proxy that answers every call with null, runs the main
 * looper and reads the engine from the service's engine field. Tests then reach the engine's
 * pipeline, player and filter by reflection, drive frames with frame, advance the main looper's
 * clock to play the video, and commit preferences to check that the engine rebuilds its filter or
 * reloads its video.
 */
package evrimex.video.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.a_2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class WallpaperTest {
	private SharedPreferences prefs;
	private MyWallpaperService service;

	@Before
	public void storeVideo() throws Exception {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("uri", Videos.add("a.mp4", 95000).toString()).putInt("start", 10000).putInt("end", 20000).commit();
		service = Robolectric.setupService(MyWallpaperService.class);
	}

	/** Attaches an engine as the system's wallpaper manager does. */
	private MyWallpaperService.VideoEngine attach(boolean preview, Binder window) throws Exception {
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IWallpaperConnection.class}, (proxy, method, args) -> null);
		// The size passed matches the 1080x1920 screen of the qualifiers; the idle afterwards runs
		// the main looper so the engine exists before its field is read.
		wallpaperManager().attach(connection, window, WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920, new Rect(), 0, 1, null);
		shadowOf(Looper.getMainLooper()).idle();
		return ReflectionHelpers.getField(service, "engine");
	}

	private IWallpaperService wallpaperManager() {
		return IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
	}

	/** The GL thread's frame, then what it posts. */
	private static void frame(a_2 pipeline) {
		pipeline.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Where the player is once its seek is done: Robolectric's player drops a seek that a pause follows. */
	private static int position(MediaPlayer mp) {
		// A pending seek of 0 or more was asked for but not completed; completing it makes
		// getCurrentPosition report its target.
		if (shadowOf(mp).getPendingSeek() >= 0) {
			shadowOf(mp).invokeSeekCompleteListener();
		}
		return mp.getCurrentPosition();
	}

	private static <T> T get(Object engine, String field) {
		return ReflectionHelpers.getField(engine, field);
	}

	private static MediaPlayer mediaPlayer(Object engine) {
		// The engine's player is the VideoWallpaperPlayer, whose own player field holds the
		// MediaPlayer.
		return get(get(engine, "player"), "player");
	}

	@Test
	public void engineBuildsThePipelineAndPlaysTheRange() throws Exception {
		MyWallpaperService.VideoEngine engine = attach(false, new Binder());
		a_2 pipeline = get(engine, "pipeline");
		GLRenderer player = get(engine, "player");
		WallpaperFilterGroup filter = get(engine, "filter");
		// The chain runs player, then filter, then source, with the player as the only root.
		assertEquals(1, pipeline.roots.size());
		assertSame(player, pipeline.roots.get(0));
		assertSame(filter, player.targets.get(0));
		assertSame(get(engine, "source"), filter.targets.get(0));
		// In portrait, 1280x720 scaled to the 1920 high screen is about 3413 wide, so the 1080
		// shown is its middle: (3413 - 1080) / 2 / 3413 ≈ 0.342 for x0, and 1 - 0.342 = 0.658 for
		// x1.
		assertEquals(0.342f, filter.textureCorners[0], 0.001f);
		assertEquals(0.658f, filter.textureCorners[2], 0.001f);

		engine.onVisibilityChanged(true);
		frame(pipeline);
		MediaPlayer mp = mediaPlayer(engine);
		assertTrue(pipeline.rendering);
		assertTrue(mp.isPlaying());
		// Playback begins at the stored start, 10000 ms.
		assertEquals(10000, position(mp));
		// 11 s on, the player is at 21000, past the end of 20000, so the next frame's check in
		// drawFrame seeks back to start.
		shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
		frame(pipeline);
		assertEquals(10000, position(mp));

		// Hiding the engine stops rendering and pauses the player.
		engine.onVisibilityChanged(false);
		assertFalse(pipeline.rendering);
		assertFalse(mp.isPlaying());
	}

	@Test
	public void settingsRebuildTheFilterAndReloadTheVideo() throws Exception {
		MyWallpaperService.VideoEngine engine = attach(false, new Binder());
		a_2 pipeline = get(engine, "pipeline");
		GLRenderer player = get(engine, "player");
		WallpaperFilterGroup normal = get(engine, "filter");
		// The Normal filter is the identity colour matrix.
		assertArrayEquals(new ColorMatrix().getArray(), normal.colorMatrix, 0);
		// Committing filteridx rebuilds the filter at once: the old one is released and the
		// player's only target is the new Invert filter, whose first matrix entry is -1.
		prefs.edit().putInt("filteridx", 3).commit();
		WallpaperFilterGroup invert = get(engine, "filter");
		assertTrue(pipeline.released.contains(normal));
		assertEquals(Collections.singletonList(invert), player.targets);
		assertEquals(-1, invert.colorMatrix[0], 0);
		// Turned, 1280x720 fills the 1920 high screen whole, its width along the screen's height.
		prefs.edit().putBoolean("landscape", true).commit();
		// With x0 = y0 = 0 and x1 = y1 = 1, the landscape corner order x0,y1,x0,y0,x1,y1,x1,y0
		// gives 0,1,0,0,1,1,1,0.
		assertArrayEquals(new float[] {0, 1, 0, 0, 1, 1, 1, 0}, ((WallpaperFilterGroup) get(engine, "filter")).textureCorners, 0);

		engine.onVisibilityChanged(true);
		Uri b = Videos.add("b.mp4", 30000);
		// Storing a new uri makes the engine reload its video: the MediaPlayer read next is a new
		// one on b, and it plays because the old one was playing.
		prefs.edit().putString("uri", b.toString()).commit();
		MediaPlayer mp = mediaPlayer(engine);
		assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), b), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		// After 5 s the player stood near 15000, yet right after the end is changed it reads
		// 10000: a changed range sends it back to start.
		prefs.edit().putInt("end", 25000).commit();
		assertEquals(10000, position(mp));
	}

	@Test
	public void aRangeEndingWithTheVideoLoopsToo() throws Exception {
		// With end at the video's own length, no position ever exceeds it, so the loop rests on
		// onCompletion rather than on drawFrame's check.
		prefs.edit().putInt("end", 95000).commit();
		MyWallpaperService.VideoEngine engine = attach(false, new Binder());
		engine.onVisibilityChanged(true);
		MediaPlayer mp = mediaPlayer(engine);
		assertEquals(10000, position(mp));
		// It ends at 95 s, goes back to 10 s and plays on for 1 s.
		shadowOf(Looper.getMainLooper()).idleFor(86, TimeUnit.SECONDS);
		assertTrue(mp.isPlaying());
		// From 10000, 85 s reaches the end at 95000; back at 10000, the last 1 s gives 11000.
		assertEquals(11000, position(mp));
	}

	@Test
	public void aPreviewWorksBesideTheLiveEngineUntilDestroyed() throws Exception {
		MyWallpaperService.VideoEngine live = attach(false, new Binder());
		Binder window = new Binder();
		MyWallpaperService.VideoEngine preview = attach(true, window);
		// The live engine reports mode normal and the preview engine preview.
		assertEquals("normal", live.mode);
		assertEquals("preview", preview.mode);
		preview.onVisibilityChanged(true);
		assertTrue(mediaPlayer(preview).isPlaying());

		// Detaching the preview's window ends that engine: it stops rendering and keeps its filter
		// when filteridx changes, while the live engine still builds a new one.
		wallpaperManager().detach(window);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((a_2) get(preview, "pipeline")).rendering);
		Object previewFilter = get(preview, "filter");
		Object liveFilter = get(live, "filter");
		prefs.edit().putInt("filteridx", 2).commit();
		assertSame(previewFilter, get(preview, "filter"));
		assertNotSame(liveFilter, get(live, "filter"));
	}

	@Test
	public void anEngineMadeBeforeAnyVideoPlaysTheFirstOneStored() throws Exception {
		String uri = prefs.getString("uri", null);
		prefs.edit().remove("uri").commit();
		MyWallpaperService.VideoEngine engine = attach(false, new Binder());
		// Makes the engine count as visible without calling onVisibilityChanged, so only the newly
		// stored uri can start playback.
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		// The first uri stored after the engine was made starts playing, because the engine counts
		// as visible.
		prefs.edit().putString("uri", uri).commit();
		assertTrue(mediaPlayer(engine).isPlaying());
	}
}
