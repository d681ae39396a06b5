/* Stand-in for the Getui push service: logs the initialize call. */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static PushManager sInstance;

	public static PushManager getInstance() {
		if (sInstance == null) sInstance = new PushManager();
		return sInstance;
	}

	/**
	 * Only logs here; the Getui push service is never started.
	 */
	public void initialize(Context context) { Log.i("PushManager", "initialize " + context); }
}
