package evrimex.video.wallpaper;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.preference.PreferenceManager;

/**
 * The colour filter of the stored "filteridx", shown over the x0..x1, y0..y1 part of the frame.
 * With landscape the frame is turned a quarter, so that its width runs along the screen's height.
 */
public class WallpaperFilterGroup extends project.android.imageprocessing.c.a_2 {

	public static final String[] filterNames = {"Normal", "Grey", "Sepia", "Invert"};

	public static final int[] filterIcons = {R.drawable.filter_normal, R.drawable.filter_grey, R.drawable.filter_sepia, R.drawable.filter_invert};

	public WallpaperFilterGroup(Context context, boolean landscape, float x0, float y0, float x1, float y1) {
		// Corners in screen order: bottom-left, bottom-right, top-left, top-right.
		super(colorMatrix(PreferenceManager.getDefaultSharedPreferences(context).getInt("filteridx", 0)),
				landscape ? new float[] {x0, y1, x0, y0, x1, y1, x1, y0} : new float[] {x0, y0, x1, y0, x0, y1, x1, y1});
	}

	/** The filter at that index of filterNames, as a 4x5 colour matrix. */
	private static float[] colorMatrix(int index) {
		ColorMatrix matrix = new ColorMatrix();
		if (index == 1) {
			matrix.setSaturation(0);
		} else if (index == 2) {
			matrix.set(new float[] {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
		} else if (index == 3) {
			matrix.set(new float[] {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
		}
		return matrix.getArray();
	}
}
