// Stand-in for the AppBrain SDK (an ad service, not rebuilt): no ad is ever shown.
package com.appbrain;

import android.app.Activity;

/** The ad service. */
public class i {
	public static i b() {
		return new i();
	}

	public void a(b_2 value) {
	}

	public void a(Activity activity) {
	}

	/** Shows an interstitial if one is ready: never. */
	public boolean b(Activity activity) {
		return false;
	}
}
