/*
 * Screen for choosing the playback range of the stored video: the uri is loaded from shared
 * preferences into the trimmer view, and the activity registers as both trimmer listeners.
 * Callback a shows a "ready" toast on the UI thread; b closes the progress dialog, calls
 * trimmer.a() and finishes; c closes the dialog and shows the given message.
 */
package evrimex.video.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.a.d;

public class VideoRangeActivity extends Activity implements d, life.knowledge4.videotrimmer.a.a_2 {

	private K4LVideoTrimmer trimmer;
	private ProgressDialog progressDialog;

	@Override
	public void a() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(VideoRangeActivity.this, "ready", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void b() {
		progressDialog.cancel();
		trimmer.a();
		finish();
	}

	@Override
	public void c(final String message) {
		progressDialog.cancel();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(VideoRangeActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});

	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trimmer);
		setTitle("Video range");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String uri = prefs.getString("uri", null);

		progressDialog = new ProgressDialog(this);
		// The user cannot dismiss the dialog, so it closes only through b or c.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.trimming_progress));

		trimmer = findViewById(R.id.timeLine);
		if (trimmer != null) {
			trimmer.setOnTrimVideoListener(this);
			trimmer.setOnK4LVideoListener(this);
			// The settings screen opens this activity only when its video summary is non-empty, so
			// a stored uri is expected here.
			trimmer.setVideoURI(Uri.parse(uri));
			trimmer.setVideoInformationVisibility(true);
		}
	}

}
