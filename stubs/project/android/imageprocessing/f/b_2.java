// Stand-in for the image-processing library's screen endpoint (a renderer, not rebuilt): the last
// target, which a real one draws on the screen; this one draws nothing.
package project.android.imageprocessing.f;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.a_2;

public class b_2 extends GLRenderer {
	public final a_2 pipeline;

	public b_2(a_2 pipeline) {
		this.pipeline = pipeline;
	}
}
