/*
 * Live wallpaper service that plays the stored video through a GL image processing pipeline and a
 * filter group sized to the screen. Each engine wraps the wallpaper's surface holder for an
 * off-screen GL view and builds a pipeline with a video source. Once a uri is stored, it also
 * builds a player and a filter. It listens to the preferences the settings screen writes: a new
 * uri, landscape flag or filter key rebuilds the filter, and a new end point restores the player
 * position. Becoming visible starts playback and requests a render, and becoming hidden pauses
 * playback.
 */
package evrimex.video.wallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import project.android.imageprocessing.FastImageProcessingView;

public class MyWallpaperService extends WallpaperService {

	/**
	 * Holds the most recently created engine; GlView falls back to its surface holder when it has
	 * none.
	 */
	private WallpaperService.Engine engine;

	@Override
	public Engine onCreateEngine() {

		engine = new VideoEngine();
		return engine;
	}

	/**
	 * Overrides getHolder so that the view's rendering uses the wallpaper engine's surface.
	 */
	private final class GlView extends FastImageProcessingView {
		private SurfaceHolder holder;

		private GlView(SurfaceHolder holder) {
			super(MyWallpaperService.this);
			this.holder = holder;
		}

		@Override
		public final SurfaceHolder getHolder() {
			if (this.holder == null) {
				this.holder = engine.getSurfaceHolder();
			}
			return this.holder;
		}

	}

	/**
	 * Passes each SurfaceHolder call through to the engine's holder, so the GL view drives the
	 * wallpaper surface through this object.
	 */
	public class HolderWrapper implements SurfaceHolder {
		private SurfaceHolder holder;

		public HolderWrapper(SurfaceHolder holder) {
			this.holder = holder;
		}

		public void addCallback(SurfaceHolder.Callback callback) {
			holder.addCallback(callback);
		}

		public Surface getSurface() {
			return holder.getSurface();
		}

		public Rect getSurfaceFrame() {
			return holder.getSurfaceFrame();
		}

		public boolean isCreating() {
			return holder.isCreating();
		}

		public Canvas lockCanvas() {
			return holder.lockCanvas();
		}

		public void removeCallback(SurfaceHolder.Callback callback) {
			holder.removeCallback(callback);
		}

		// Ignored.
		public void setKeepScreenOn(boolean screenOn) {
		}

		public void setFixedSize(int width, int height) {
			holder.setFixedSize(width, height);
		}

		public void setFormat(int format) {
			holder.setFormat(format);
		}

		public void setSizeFromLayout() {
			holder.setSizeFromLayout();
		}

		public void setType(int type) {
			holder.setType(type);
		}

		public void unlockCanvasAndPost(Canvas canvas) {
			holder.unlockCanvasAndPost(canvas);
		}

		public Canvas lockCanvas(Rect bounds) {
			return holder.lockCanvas(bounds);
		}

	}

	public class VideoEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		private GlView glView;

		private VideoWallpaperPlayer player;

		private SharedPreferences prefs;
		/**
		 * Read only by the log line in onDestroy.
		 */
		String mode;

		private project.android.imageprocessing.a_2 pipeline;

		boolean isPreview;

		private project.android.imageprocessing.f.b_2 source;

		private project.android.imageprocessing.c.a_2 filter = null;

		/**
		 * Sizes the filter group. When the chosen video size is portrait (x < y), the landscape
		 * flag is forced off. Unless landscape is set, width and height are swapped. Screen height
		 * is divided by output width and screen width by output height. The axis with the larger
		 * ratio is padded equally on both sides so that the aspect ratio is kept.
		 */
		private project.android.imageprocessing.c.a_2 createFilter() {
			String uri = prefs.getString("uri", null);
			this.currentUri = uri;

			Uri u = Uri.parse(uri);

			boolean landscape = prefs.getBoolean("landscape", false);

			// A temporary MediaPlayer is used only to read the video dimensions and is released at
			// once.
			MediaPlayer mp = MediaPlayer.create(MyWallpaperService.this, u);
			Point pt = VideoWallpaperPlayer.chooseSize(mp.getVideoWidth(), mp.getVideoHeight());
			mp.release();

			if (pt.x < pt.y)
				landscape = false;
			int poutx = pt.x;
			int pouty = pt.y;
			if (!landscape) {
				// swap
				int t = poutx;
				poutx = pouty;
				pouty = t;
			}

			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			// Example: output 1280x720, swapped to 720x1280, on a 1080x1920 screen gives dsx =
			// 1920/720 ≈ 2.67 and dsy = 1080/1280 ≈ 0.84. Since dsx > dsy, padding = (1 − 0.316)/2
			// ≈ 0.34 on the first axis.
			float sx = metrics.heightPixels;
			float sy = metrics.widthPixels;
			float dsx = sx / poutx;
			float dsy = sy / pouty;

			project.android.imageprocessing.c.a_2 fg;
			if (dsx > dsy) {
				float paddingPercentage = (1 - dsy / dsx) / 2;
				fg = new WallpaperFilterGroup(MyWallpaperService.this, landscape, paddingPercentage, 0, 1 - paddingPercentage, 1);
			} else {
				float paddingPercentage = (1 - dsx / dsy) / 2;

				fg = new WallpaperFilterGroup(MyWallpaperService.this, landscape, 0, paddingPercentage, 1, 1 - paddingPercentage);
			}
			return fg;

		}

		String currentUri = "";

		/**
		 * Expects player and filter to be set already, which holds once a uri has been stored. The
		 * new filter is made from the current preferences and linked to source and player with the
		 * same calls that onCreate uses, between the two pipeline calls.
		 */
		private void rebuildPipeline() {

			pipeline.c();

			player.b(filter);
			filter.b(source);
			pipeline.a(filter);

			filter = createFilter();
			filter.a(source);
			player.a(filter);

			pipeline.d();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			isPreview = isPreview();
			if (isPreview) {
				mode = "preview";
			} else {
				mode = "normal";
			}

			// Registered here and unregistered in onDestroy.
			prefs = PreferenceManager.getDefaultSharedPreferences(MyWallpaperService.this);
			prefs.registerOnSharedPreferenceChangeListener(VideoEngine.this);

			wrapperHolder = new HolderWrapper(getSurfaceHolder());
			glView = new GlView(wrapperHolder);

			ActivityManager am = (ActivityManager) MyWallpaperService.this.getSystemService(Context.ACTIVITY_SERVICE);
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			final boolean supportsEs2 = info.reqGlEsVersion >= 0x20000;
			if (supportsEs2) {
				glView.setEGLContextClientVersion(2);
			}

			pipeline = new project.android.imageprocessing.a_2();
			glView.setPipeline(pipeline);

			source = new project.android.imageprocessing.f.b_2(pipeline);
			String uri = prefs.getString("uri", null);
			this.currentUri = uri;
			if (uri == null) {
				// No video is stored yet: the player is made when the first one is.
				return;
			}

			Uri u = Uri.parse(uri);
			// From here on, player, filter and source exist together, which the listener and the
			// visibility code rely on.
			player = new VideoWallpaperPlayer(glView, MyWallpaperService.this, u);

			filter = createFilter();
			filter.a(source);
			player.a(filter);
			pipeline.b(player);

		}

		@Override
		public void onDestroy() {
			Log.d("CAMERA", "Camiria destroy " + mode);
			pipeline.c();
			super.onDestroy();
			prefs.unregisterOnSharedPreferenceChangeListener(VideoEngine.this);
		}

		public SurfaceHolder wrapperHolder;

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Without a player, only a uri change matters: it builds the player and filter as
			// onCreate would, then applies the current visibility so that playback starts if the
			// wallpaper is shown.
			if (player == null) {
				if (key.equals("uri")) {
					player = new VideoWallpaperPlayer(glView, MyWallpaperService.this, Uri.parse(prefs.getString("uri", null)));
					filter = createFilter();
					filter.a(source);
					player.a(filter);
					pipeline.b(player);
					onVisibilityChanged(isVisible());
				}
				return;
			}

			// A new end point only restores the player position. A new uri also rebuilds the
			// filter, because the padding depends on the video's size, and then reloads the
			// source.
			if (key.equals("end")) {
				player.restorePosition();
			} else if (key.equalsIgnoreCase("landscape")) {
				rebuildPipeline();
			} else if (key.equalsIgnoreCase("uri")) {
				rebuildPipeline();
				player.reloadSource();
			} else if (key.startsWith("filter")) {
				rebuildPipeline();
			}
		}

		@Override
		public final void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Until a video is stored there is no playback to start or pause.
			if (player == null) {
				return;
			}
			if (visible) {
				pipeline.d();
				player.startPlayback();
				glView.requestRender();
			} else {
				pipeline.c();
				
				player.pausePlayback();

			}

		}
		
		
	}

}
