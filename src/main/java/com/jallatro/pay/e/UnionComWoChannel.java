/*
 * Routes orders to PayChannel.payWith as service "unicomwo". Apart from that name, all dialog and
 * callback handling comes from the base class.
 */
package com.jallatro.pay.e;

import android.app.Activity;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.PayChannel;
import com.jallatro.pay.Payment;

/**
 * 联通沃商店支付渠道
 */
public class UnionComWoChannel extends PayChannel {
	public UnionComWoChannel(Activity activity, Payment payment) {
		super(activity, payment);
	}

	@Override
	public void pay(int requestID, int money, String orderID, String appid, String payAppid, PayCallback callback) {
		payWith("unicomwo", requestID, money, orderID, appid, payAppid, callback);
	}
}
