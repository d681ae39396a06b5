/*
 * Stand-in for the billing services behind the pay channels (Alipay, China Mobile MM and Cmcc,
 * Telecom CT189, Unicom Wo, WeChat Pay). Those services are not here: this one takes the order
 * and answers on the main looper. It answers unpaid (failed); only a test's own call to
 * answerWith may make it answer paid or cancelled.
 */
package paystandin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingService {
	public interface Answer {
		void onAnswer(int code, String msg);
	}

	/** Orders handed in, one line each: service, amount in fen, order id, app ids. */
	public static final List<String> orders = new ArrayList<String>();
	private static int answerCode = 2;

	/** For tests: 0 paid, 1 cancelled, 2 failed (unpaid, the default). */
	public static void answerWith(int code) {
		answerCode = code;
	}

	public static void pay(Activity activity, String service, int fen, String orderId, String appid, String payAppid, final Answer answer) {
		orders.add(service + " " + fen + " " + orderId + " " + appid + " " + payAppid);
		final int code = answerCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				answer.onAnswer(code, code == 0 ? "支付成功" : code == 1 ? "支付取消" : "支付失败");
			}
		});
	}
}
