// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded or shown.
package com.google.android.gms.ads;

/** Ad request. */
public class d {
	public static class a_2 {
		public d a() {
			return new d();
		}
	}
}
