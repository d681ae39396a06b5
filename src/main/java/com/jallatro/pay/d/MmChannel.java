/*
 * Channel that sends orders through payWith under the service name "mm". The constructor is
 * private, so instances come only from the static create factory.
 */
package com.jallatro.pay.d;

import android.app.Activity;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayChannel;
import com.jallatro.pay.Payment;

/**
 * 移动MM支付渠道
 */
public class MmChannel extends PayChannel {
	private MmChannel(Activity activity, Payment payment) {
		super(activity, payment);
	}

	public static MmChannel create(Activity activity, Payment payment) {
		return new MmChannel(activity, payment);
	}

	@Override
	public void pay(int requestID, int money, String orderID, String appid, String payAppid, PayCallback callback) {
		payWith("mm", requestID, money, orderID, appid, payAppid, callback);
	}
}
