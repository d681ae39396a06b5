/* Stand-in for the Baidu statistics service (mtj): logs what it is given. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	/**
	 * This only logs; unlike Baidu's service, nothing is recorded or sent.
	 */
	public static void setAppKey(String key) { Log.i(TAG, "appKey " + key); }
	public static void setAppChannel(String channel) { Log.i(TAG, "appChannel " + channel); }
	public static void setSessionTimeOut(int seconds) { Log.i(TAG, "sessionTimeOut " + seconds); }
	public static void onPause(Context context) { Log.i(TAG, "onPause " + context); }
	public static void onResume(Context context) { Log.i(TAG, "onResume " + context); }
}
