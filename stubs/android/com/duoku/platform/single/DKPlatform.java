/* Stand-in for the Baidu DK game platform service (com.duoku.platform.single): answers on the main looper. */
package com.duoku.platform.single;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;

public class DKPlatform {
	private static final String TAG = "DKPlatform";
	/** Answer to init: the platform is ready. */
	public static final String INIT_DONE = "{\"function_code\":5001}";
	/** Answer to bdgameExit: the player confirmed the exit. */
	public static final String EXIT_CONFIRMED = "{\"exit\":\"confirmed\"}";
	private static DKPlatform sInstance;

	public static DKPlatform getInstance() {
		if (sInstance == null) sInstance = new DKPlatform();
		return sInstance;
	}

	public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, Object arg1, Object arg2, IDKSDKCallBack callback) {
		Log.i(TAG, "init " + mode + " landscape=" + landscape);
		answer(callback, INIT_DONE);
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "bdgameInit");
	}

	public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "bdgameExit");
		answer(callback, EXIT_CONFIRMED);
	}

	private void answer(final IDKSDKCallBack callback, final String response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResponse(response);
			}
		});
	}
}
