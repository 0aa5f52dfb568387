/*
 * Prepares a video for Robolectric. add makes an empty file in the app's files folder, registers
 * its duration with the metadata retriever and media player shadows, makes each MediaPlayer
 * created afterwards report 1280x720, and registers this class as the provider for the media
 * store's authority. The provider answers every query with a one-row cursor holding the file's
 * path, so the gallery lists just that video, and each call of add replaces it.
 */
package evrimex.video.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

/** 1280x720 videos registered with Robolectric's media shadows and a media store of their own. */
public class Videos extends ContentProvider {
	/** The media store holds the video added last. */
	private static MatrixCursor store;

	static Uri add(String name, int durationMs) throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getFilesDir(), name);
		// Only the file's existence matters; it stays empty, since the shadows supply the
		// duration.
		file.createNewFile();
		Uri uri = Uri.fromFile(file);
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		// The listener applies to every player created later, not only to this video's, so any
		// video reports 1280x720.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 1280);
			ReflectionHelpers.setField(shadow, "videoHeight", 720);
		});
		store = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
		store.addRow(new Object[] {1, file.getPath()});
		// Registered again on each add, so queries to the media store's authority come to this
		// class.
		Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
		return uri;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri, projection, selection and sort order are ignored: any query, the gallery's MIME
		// filter included, gets the same cursor.
		return store;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
