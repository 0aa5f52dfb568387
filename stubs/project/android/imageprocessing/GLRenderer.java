// Stand-in for the image-processing library's renderer base (a renderer, not rebuilt): it keeps
// its targets and hands each frame's texture on to them; it draws nothing.
package project.android.imageprocessing;

import java.util.ArrayList;
import java.util.List;

public class GLRenderer {
	public final List<GLRenderer> targets = new ArrayList<>();
	public int texture;

	public void a(GLRenderer target) {
		targets.add(target);
	}

	public void b(GLRenderer target) {
		targets.remove(target);
	}

	/** Called on the GL thread for each frame. */
	public void drawFrame() {
		for (GLRenderer target : targets) {
			target.texture = texture;
			target.drawFrame();
		}
	}
}
