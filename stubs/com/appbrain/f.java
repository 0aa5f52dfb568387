// Stand-in for the AppBrain SDK (an ad service, not rebuilt): no ad is ever shown.
package com.appbrain;

import android.content.Context;

public class f {
	public static void a(Context context) {
	}
}
