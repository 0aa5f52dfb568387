// Stand-in for the K4LVideoTrimmer library (outside code that can't be had under these names):
// the trimmer's listener.
package life.knowledge4.videotrimmer.a;

public interface d {
	/** The trimmer is finished: saved or cancelled. */
	void b();

	/** The video can't be read. */
	void c(String message);
}
