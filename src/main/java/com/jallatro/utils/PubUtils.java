/*
 * Static helpers for the game side: resource and package lookups, device id, connectivity, toasts
 * shown on the main thread, carrier detection by SIM or by number prefix, parsing of an item-count
 * JSON, and the share callback that reports a successful share to FishGameManager.
 */
package com.jallatro.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.jallatro.mpay.PaySdk;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PubUtils {

	/**
	 * 按名字取应用包内的资源id
	 */
	public static int getIdentifier(Context context, String name, String type) {
		// Android's getIdentifier returns 0 when the package has no resource with that name and
		// type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static int getVserionCode(Context context) {
		try {
			// A package that cannot be found is printed, and the method returns version 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getPackageLabel(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * 网络回调也会调用, 所以在主线程上显示
	 */
	public static void showTextToast(final Context context, final String msg) {
		// Posting to the main looper lets any thread call this. The toast appears after the
		// current main-thread work, not at once.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, which gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 本机SIM卡的运营商: 1 移动, 2 联通, 3 电信, 0 未知
	 */
	public static int getPhoneNumberType(Context context) {
		// Uses the SIM-based mapping in com.jallatro.pay.util.PubUtils, so both helpers return the
		// same codes.
		return com.jallatro.pay.util.PubUtils.getIMSI(context);
	}

	/**
	 * 按号段判断号码的运营商: 1 移动, 2 联通, 3 电信, 0 未知
	 */
	public static int getPhoneNumberTypeByNumber(String phoneNumber) {
		// Numbers shorter than three characters cannot give a prefix and return 0.
		if (phoneNumber.length() < 3) {
			return 0;
		}
		String prefix = phoneNumber.substring(0, 3);
		// The prefix is found by substring search in a comma-joined list. For example,
		// "13912345678" gives "139", which is in the first list, so the result is 1.
		if ("134,135,136,137,138,139,147,150,151,152,157,158,159,178,182,183,184,187,188".contains(prefix)) {
			return 1;
		} else if ("130,131,132,145,155,156,176,185,186".contains(prefix)) {
			return 2;
		} else if ("133,149,153,173,177,180,181,189".contains(prefix)) {
			return 3;
		}
		return 0;
	}

	/**
	 * 解析 {"list":[{"code":..,"num":..}]} 为 code -> num
	 */
	public static HashMap<String, Integer> getItemInfoByJson(String json) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		try {
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				// A repeated code overwrites the earlier one; two entries for "x" with num 2 and
				// then 5 leave x mapped to 5. If an entry fails to parse, the entries read before
				// it are kept and returned.
				map.put(item.getString("code"), item.getInt("num"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 微信分享结果, 分享成功后向游戏服务器提交分享
	 */
	public static void ShareState(boolean success) {
		// A failed share does nothing.
		if (success) {
			FishGameManager.getInstance(PaySdk.getContext()).submitShareInfo();
		}
	}
}
