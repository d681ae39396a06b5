/*
 * Wraps an IWXAPI created with Const.wxAppID to answer whether the WeChat app is installed.
 * WinXinSdkPay's constructor fills the static instance field with a new wrapper.
 */
package com.jallatro.pay.weixin;

import android.content.Context;

import com.jallatro.mpay.Const;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信客户端状态
 */
public class WeiXinPay {
	public static WeiXinPay instance;
	private IWXAPI api;

	public WeiXinPay(Context context) {
		api = WXAPIFactory.createWXAPI(context, Const.wxAppID);
	}

	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}
}
