/*
 * Channel that passes orders to payWith as "weixin". Constructing it also replaces
 * WeiXinPay.instance with a wrapper built on this activity, so the most recently built channel's
 * activity is the one used.
 */
package com.jallatro.pay.weixin;

import android.app.Activity;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayChannel;
import com.jallatro.pay.Payment;

/**
 * 微信支付渠道
 */
public class WinXinSdkPay extends PayChannel {
	public WinXinSdkPay(Activity activity, Payment payment) {
		super(activity, payment);
		WeiXinPay.instance = new WeiXinPay(activity);
	}

	@Override
	public void pay(int requestID, int money, String orderID, String appid, String payAppid, PayCallback callback) {
		payWith("weixin", requestID, money, orderID, appid, payAppid, callback);
	}
}
