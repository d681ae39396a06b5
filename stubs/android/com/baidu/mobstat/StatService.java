/* Stand-in for the Baidu statistics service (mtj): remembers and logs what it is given. */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";
	public static String appKey;
	public static String appChannel;
	public static int sessionTimeOut;

	public static void setAppKey(String key) { appKey = key; Log.i(TAG, "appKey " + key); }
	public static void setAppChannel(String channel) { appChannel = channel; Log.i(TAG, "appChannel " + channel); }
	public static void setSessionTimeOut(int seconds) { sessionTimeOut = seconds; Log.i(TAG, "sessionTimeOut " + seconds); }
	public static void onPause(Context context) { Log.i(TAG, "onPause " + context); }
	public static void onResume(Context context) { Log.i(TAG, "onResume " + context); }
}
