/* Stand-in for the Crashlytics crash-report service: logs the start call. */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {
	public static void start(Context context) { Log.i("Crashlytics", "start " + context); }
}
