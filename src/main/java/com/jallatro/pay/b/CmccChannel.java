/*
 * Channel that sends orders through payWith under the service name "cmcc". The constructor is
 * private, so instances come only from the static create factory.
 */
package com.jallatro.pay.b;

import android.app.Activity;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayChannel;
import com.jallatro.pay.Payment;

/**
 * 移动基地支付渠道
 */
public class CmccChannel extends PayChannel {
	private CmccChannel(Activity activity, Payment payment) {
		super(activity, payment);
	}

	public static CmccChannel create(Activity activity, Payment payment) {
		return new CmccChannel(activity, payment);
	}

	@Override
	public void pay(int requestID, int money, String orderID, String appid, String payAppid, PayCallback callback) {
		payWith("cmcc", requestID, money, orderID, appid, payAppid, callback);
	}
}
