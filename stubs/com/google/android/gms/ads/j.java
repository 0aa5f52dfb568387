// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class j {
	public static void a(Context context) {
	}
}
