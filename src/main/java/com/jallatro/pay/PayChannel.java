/*
 * Base for payment channels. Each subclass shown implements pay by calling payWith with its own
 * service name. payWith hands the order to BillingService.pay, and when the answer arrives it
 * closes the Payment's progress dialog and passes code and msg to the callback with the caller's
 * requestID.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.content.Intent;

import paystandin.BillingService;

/**
 * 支付渠道: 把订单交给渠道的计费服务, 收到结果后关闭支付进度框并回调.
 */
public abstract class PayChannel {
	protected Activity activity;
	protected Payment payment;

	public PayChannel(Activity activity, Payment payment) {
		this.activity = activity;
		this.payment = payment;
	}

	/**
	 * @param money 单位 分
	 */
	public abstract void pay(int requestID, int money, String orderID, String appid, String payAppid, PayCallback callback);

	/**
	 * Does nothing by default, so channels that need activity results must override it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void payWith(String service, final int requestID, int money, String orderID, String appid, String payAppid, final PayCallback callback) {
		BillingService.pay(activity, service, money, orderID, appid, payAppid, new BillingService.Answer() {
			public void onAnswer(int code, String msg) {
				// The dialog is closed before the callback, so it is already gone when the game
				// reacts to the result.
				payment.closeProgressDialog();
				callback.payResult(requestID, code, msg);
			}
		});
	}
}
