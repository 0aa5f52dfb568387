// Stand-in for the Louvre gallery picker's builder (outside code that can't be had under these
// names): opens GalleryActivity for a result.
package com.andremion.louvre;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.andremion.louvre.home.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	private final Intent intent;
	private final Activity activity;
	private int requestCode;

	private a_2(Activity activity) {
		this.activity = activity;
		intent = new Intent(activity, GalleryActivity.class);
	}

	public static a_2 a(Activity activity) {
		return new a_2(activity);
	}

	public void b(int requestCode) {
		this.requestCode = requestCode;
	}

	/** The most items that can be picked. */
	public void a(int maxSelection) {
		intent.putExtra(GalleryActivity.MAX, maxSelection);
	}

	/** The items picked beforehand. */
	public void a(List<Uri> selection) {
		if (selection != null) {
			intent.putParcelableArrayListExtra(GalleryActivity.SELECTION, new ArrayList<>(selection));
		}
	}

	/** The MIME types listed; none lists all. */
	public void a(String[] mediaTypes) {
		intent.putExtra(GalleryActivity.TYPES, mediaTypes);
	}

	public void a() {
		activity.startActivityForResult(intent, requestCode);
	}
}
