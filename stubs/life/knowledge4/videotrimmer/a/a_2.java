// Stand-in for the K4LVideoTrimmer library (outside code that can't be had under these names):
// the video listener.
package life.knowledge4.videotrimmer.a;

public interface a_2 {
	/** The video is loaded and ready. */
	void a();
}
