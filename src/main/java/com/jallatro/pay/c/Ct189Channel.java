/*
 * Routes orders to PayChannel.payWith as service "ct189". Apart from that name, all dialog and
 * callback handling comes from the base class.
 */
package com.jallatro.pay.c;

import android.app.Activity;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayChannel;
import com.jallatro.pay.Payment;

/**
 * 电信支付渠道
 */
public class Ct189Channel extends PayChannel {
	public Ct189Channel(Activity activity, Payment payment) {
		super(activity, payment);
	}

	@Override
	public void pay(int requestID, int money, String orderID, String appid, String payAppid, PayCallback callback) {
		payWith("ct189", requestID, money, orderID, appid, payAppid, callback);
	}
}
