/*
 * Alipay channel that passes every order unchanged to payWith under the service name "alipay". The
 * base class closes the dialog and delivers the result.
 */
package com.jallatro.pay.a;

import android.app.Activity;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayChannel;
import com.jallatro.pay.Payment;

/**
 * 支付宝支付渠道
 */
public class AlipayChannel extends PayChannel {
	public AlipayChannel(Activity activity, Payment payment) {
		super(activity, payment);
	}

	@Override
	public void pay(int requestID, int money, String orderID, String appid, String payAppid, PayCallback callback) {
		payWith("alipay", requestID, money, orderID, appid, payAppid, callback);
	}
}
