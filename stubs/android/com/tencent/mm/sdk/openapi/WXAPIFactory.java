/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): makes the API object. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored in this stub, unlike the WeChat SDK.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}
}
