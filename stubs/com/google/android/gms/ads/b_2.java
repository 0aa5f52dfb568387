// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded or shown.
package com.google.android.gms.ads;

/** Ad listener; a() is called when an ad closes. */
public abstract class b_2 {
	public abstract void a();
}
