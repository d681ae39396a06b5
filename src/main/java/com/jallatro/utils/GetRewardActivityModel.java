/*
 * Persists per-mission claimed flags in the private preferences file "GetRewardActivityModel",
 * under keys "missionId" + id, e.g. mission "7" is stored as "missionId7". init must run first;
 * otherwise getInstance logs and returns null.
 */
package com.jallatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallatro.mpay.PaySdk;

public class GetRewardActivityModel {

	private SharedPreferences mPreferences;
	private static GetRewardActivityModel _instance;

	public static GetRewardActivityModel getInstance() {
		if (_instance == null) {
			PaySdk.debugPrint("Error GiveFreeActivityModel not init");
		}
		return _instance;
	}

	public static void init(Context context) {
		// Each call replaces any earlier instance.
		_instance = new GetRewardActivityModel();
		_instance.mPreferences = context.getSharedPreferences("GetRewardActivityModel",
				Context.MODE_PRIVATE);
	}

	/**
	 * 该任务的活动是否已领取
	 */
	public boolean isGetFreeAcitivty(String missionId) {
		// A mission never saved reads as false.
		return mPreferences.getBoolean("missionId" + missionId, false);
	}

	/**
	 * 保存该任务的已领取标志
	 */
	public void saveGetFreeActivity(String missionId) {
		if (mPreferences == null)
			return;
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean("missionId" + missionId, true);
		// commit writes synchronously before returning.
		editor.commit();
	}

}
