package com.jallatro.pay;

/**
 * 支付结果回调: code 0 成功, 1 取消, 2 失败, 3 时间间隔内的重复请求.
 */
public interface PayCallback {
	/**
	 * requestID comes back unchanged from pay, so callers can tell the answers to overlapping
	 * requests apart.
	 */
	void payResult(int requestID, int code, String msg);
}
