/*
 * Keeps the WEIXIN_APPID meta-data in the static appId. The field stays empty until
 * getCurrentAPKWeiXinMessage runs, and each call overwrites it.
 */
package com.jallatro.pay.weixin;

import android.app.Activity;

import com.jallatro.pay.util.PubUtils;

/**
 * 当前APK配置的微信appId (meta-data WEIXIN_APPID), 没有配置时为空串.
 */
public class WeiXinMessage {
	public static String appId = "";

	public static void getCurrentAPKWeiXinMessage(Activity activity) {
		String id = PubUtils.getMetaData(activity, "WEIXIN_APPID");
		appId = id == null ? "" : id;
	}
}
