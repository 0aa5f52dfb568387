// Stand-in for the image-processing library's filter base (a renderer, not rebuilt): it keeps the
// colour matrix and the texture corners that a filter hands it; it draws nothing.
package project.android.imageprocessing.c;

import project.android.imageprocessing.GLRenderer;

public class a_2 extends GLRenderer {
	/** 4x5 row-major, as android.graphics.ColorMatrix. */
	public final float[] colorMatrix;
	/** The frame's x,y shown at the screen's bottom-left, bottom-right, top-left and top-right. */
	public final float[] textureCorners;

	public a_2(float[] colorMatrix, float[] textureCorners) {
		this.colorMatrix = colorMatrix;
		this.textureCorners = textureCorners;
	}
}
