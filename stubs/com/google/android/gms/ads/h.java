// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

/** Interstitial ad. */
public class h {
	public h(Context context) {
	}

	public void a(String adUnitId) {
	}

	public void a(d request) {
	}

	public void a(b_2 listener) {
	}

	/** Whether an ad is loaded: never. */
	public boolean b() {
		return false;
	}

	public void c() {
	}
}
