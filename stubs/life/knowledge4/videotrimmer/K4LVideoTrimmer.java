// Stand-in for the K4LVideoTrimmer library (outside code that can't be had under these names): a
// view that plays the video over a start and an end control and stores the chosen range as
// "start" and "end" (ms) in the default shared preferences.
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import life.knowledge4.videotrimmer.a.a_2;
import life.knowledge4.videotrimmer.a.d;

public class K4LVideoTrimmer extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	private final VideoView video;
	private final SeekBar startBar, endBar;
	private final TextView info;
	private final Button save;
	private d trimListener;
	private a_2 videoListener;

	public K4LVideoTrimmer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		video = new VideoView(context);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		startBar = addBar();
		endBar = addBar();
		info = new TextView(context);
		info.setVisibility(GONE);
		addView(info);
		save = addButton("Save");
		addButton("Cancel");
	}

	private SeekBar addBar() {
		SeekBar bar = new SeekBar(getContext());
		bar.setOnSeekBarChangeListener(this);
		addView(bar);
		return bar;
	}

	private Button addButton(String text) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		addView(button);
		return button;
	}

	public void setOnTrimVideoListener(d listener) {
		trimListener = listener;
	}

	public void setOnK4LVideoListener(a_2 listener) {
		videoListener = listener;
	}

	/** Reads the video's length, then sets both controls to the whole video. */
	public void setVideoURI(Uri uri) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(getContext(), uri);
			int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			retriever.release();
			startBar.setMax(duration);
			endBar.setMax(duration);
			endBar.setProgress(duration);
		} catch (Exception e) {
			trimListener.c("Can't read the video " + uri);
			return;
		}
		video.setVideoURI(uri);
		video.start();
		videoListener.a();
	}

	public void setVideoInformationVisibility(boolean visible) {
		info.setVisibility(visible ? VISIBLE : GONE);
	}

	/** Lets go of the video. */
	public void a() {
		video.stopPlayback();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		video.seekTo(progress);
		info.setText(DateUtils.formatElapsedTime(startBar.getProgress() / 1000) + " - " + DateUtils.formatElapsedTime(endBar.getProgress() / 1000));
		save.setEnabled(endBar.getProgress() > startBar.getProgress());
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onClick(View button) {
		if (button == save) {
			// Saving only writes the chosen range in milliseconds to the default preferences in
			// this stub, unlike K4LVideoTrimmer, which trims the video into a new file and hands
			// that file's Uri to its listener.
			PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
					.putInt("start", startBar.getProgress()).putInt("end", endBar.getProgress()).commit();
		}
		trimListener.b();
	}
}
