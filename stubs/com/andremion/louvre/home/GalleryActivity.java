// Stand-in for the Louvre gallery picker's screen (outside code that can't be had under these
// names): lists the device's videos from the media store; a tap picks or unpicks one, and the
// screen returns the picked files once it holds the most allowed.
package com.andremion.louvre.home;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryActivity extends ListActivity {
	public static final String MAX = "max", SELECTION = "selection", TYPES = "types";
	private ArrayList<Uri> selection;

	public static List<Uri> c(Intent data) {
		return data.getParcelableArrayListExtra(SELECTION);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selection = getIntent().getParcelableArrayListExtra(SELECTION);
		if (selection == null) {
			selection = new ArrayList<>();
		}
		String[] types = getIntent().getStringArrayExtra(TYPES);
		String where = null;
		if (types != null && types.length > 0) {
			where = MediaStore.MediaColumns.MIME_TYPE + " IN (" + TextUtils.join(",", Collections.nCopies(types.length, "?")) + ")";
		}
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, where == null ? null : types, null);
		startManagingCursor(cursor);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
				new String[] {MediaStore.MediaColumns.DATA}, new int[] {android.R.id.text1}, 0));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		Uri uri = Uri.fromFile(new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))));
		if (!selection.remove(uri)) {
			selection.add(uri);
		}
		if (selection.size() >= getIntent().getIntExtra(MAX, 1)) {
			setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(SELECTION, selection));
			finish();
		}
	}
}
