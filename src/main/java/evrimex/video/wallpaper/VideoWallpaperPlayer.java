package evrimex.video.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.preference.PreferenceManager;
import android.view.Surface;

import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.GLRenderer;

/**
 * Plays the stored video into the pipeline's frame, from "start" and back to "start" once it
 * passes "end", so the chosen range loops.
 */
public class VideoWallpaperPlayer extends GLRenderer implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnCompletionListener {

	private final FastImageProcessingView view;

	private final Context context;

	private final SharedPreferences prefs;

	private MediaPlayer player;

	private SurfaceTexture surfaceTexture;

	private Surface surface;

	public VideoWallpaperPlayer(FastImageProcessingView view, Context context, Uri uri) {
		this.view = view;
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		open(uri);
	}

	/** The frame is the video's own size: 1280x720 gives 1280x720. */
	public static Point chooseSize(int width, int height) {
		return new Point(width, height);
	}

	private void open(Uri uri) {
		player = MediaPlayer.create(context, uri);
		player.setOnCompletionListener(this);
		player.setSurface(surface);
		restorePosition();
	}

	public void startPlayback() {
		player.start();
	}

	public void pausePlayback() {
		player.pause();
	}

	public void restorePosition() {
		player.seekTo(prefs.getInt("start", 0));
	}

	/** Switches to the stored "uri", playing on if the old video played. */
	public void reloadSource() {
		boolean playing = player.isPlaying();
		player.release();
		open(Uri.parse(prefs.getString("uri", null)));
		if (playing) {
			player.start();
		}
	}

	/** On the GL thread: the video's texture is made with the first frame. */
	@Override
	public void drawFrame() {
		if (surfaceTexture == null) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			texture = ids[0];
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
			surfaceTexture = new SurfaceTexture(texture);
			surfaceTexture.setOnFrameAvailableListener(this);
			surface = new Surface(surfaceTexture);
			player.setSurface(surface);
		}
		surfaceTexture.updateTexImage();
		if (player.getCurrentPosition() > prefs.getInt("end", Integer.MAX_VALUE)) {
			restorePosition();
		}
		super.drawFrame();
	}

	@Override
	public void onFrameAvailable(SurfaceTexture texture) {
		view.requestRender();
	}

	/** The range ends with the video: play it again from "start". */
	@Override
	public void onCompletion(MediaPlayer mp) {
		restorePosition();
		mp.start();
	}
}
