/*
 * Static helpers for device and package facts: the carrier group of the SIM operator, whether the
 * SIM is ready, a lowercase hex MD5 digest of a UTF-8 string, and application meta-data lookups
 * that return null when a key is absent.
 */
package com.jallatro.pay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

public class PubUtils {
	/**
	 * 所属运营商: 1 移动, 2 联通, 3 电信, 0 未知或无卡.
	 */
	public static int getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if (operator == null) {
			return 0;
		}
		// An empty or unlisted operator code falls through every branch and reaches the final
		// return 0.
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007") || operator.equals("46008")) {
			return 1;
		} else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
			return 2;
		} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return 3;
		}
		return 0;
	}

	public static boolean simCardReady(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * Each byte is masked with 0xff so a negative byte prints as two hex digits; for example, byte
	 * -1 becomes "ff". The result is 32 lowercase characters. Any exception, including one from a
	 * null str, is printed and gives null.
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 百度统计 key: meta-data BaiduMobAd_STAT_ID, 没有配置时为 null.
	 */
	public static String getBDID(Context context) {
		return getMetaData(context, "BaiduMobAd_STAT_ID");
	}

	/**
	 * 应用的 meta-data 值, 没有配置时为 null.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Meta-data values may be numbers or booleans, so String.valueOf turns them into text;
			// an integer 123 becomes "123". A key whose value is null counts as absent.
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only printed, and the method then returns null, the same as for
			// an absent key.
			e.printStackTrace();
		}
		return null;
	}
}
