// Stand-in for the image-processing library's pipeline (a renderer, not rebuilt): the GL view's
// renderer; it keeps its roots, the filters handed to it for release and whether it renders.
package project.android.imageprocessing;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class a_2 implements GLSurfaceView.Renderer {
	public final List<GLRenderer> roots = new ArrayList<>();
	public final List<GLRenderer> released = new ArrayList<>();
	public boolean rendering;

	public void b(GLRenderer root) {
		roots.add(root);
	}

	public void a(GLRenderer filter) {
		released.add(filter);
	}

	public void c() {
		rendering = false;
	}

	public void d() {
		rendering = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (rendering) {
			for (GLRenderer root : roots) {
				root.drawFrame();
			}
		}
	}
}
