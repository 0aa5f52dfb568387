// Stand-in for the image-processing library's GL view (a renderer, not rebuilt): a GLSurfaceView
// whose renderer is the pipeline.
package project.android.imageprocessing;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class FastImageProcessingView extends GLSurfaceView {

	public FastImageProcessingView(Context context) {
		super(context);
	}

	public void setPipeline(a_2 pipeline) {
		setRenderer(pipeline);
	}
}
