/* Stand-in for the China Mobile statistics agent: logs what it is given. */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	public static void onPause(Context context) { Log.i("MobileAgent", "onPause " + context); }
	public static void onResume(Context context) { Log.i("MobileAgent", "onResume " + context); }
}
