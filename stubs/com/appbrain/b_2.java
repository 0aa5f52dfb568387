// Stand-in for the AppBrain SDK (an ad service, not rebuilt): no ad is ever shown.
package com.appbrain;

public enum b_2 {
	j
}
