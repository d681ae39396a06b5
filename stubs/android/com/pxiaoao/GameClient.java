/* Stand-in for the game-client library of the game's backend (com.pxiaoao.GameClient): sends each request
 * to the game server at the URL given to init (form POST "cmd=...&device=...", JSON answer) on a worker
 * thread and hands the answer to the registered handler on the main looper. A failed request (no
 * connection, HTTP error, bad answer) goes to doNetworkError(msgId) with the request's id (1 activity
 * list, 2 gift flow, 3 phone, 4 gift stage, 5 share); a connection that breaks while the answer is read
 * goes to doDropped. */
package com.pxiaoao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.pxiaoao.doAction.activity.GameActivityHolidayDo;
import com.pxiaoao.doAction.activity.GameActivityPhoneDo;
import com.pxiaoao.doAction.activity.GameActivityShareDo;
import com.pxiaoao.doAction.system.INetworkErrorDo;
import com.pxiaoao.doAction.user.IDroppedDo;
import com.pxiaoao.fish.doAction.IGiftFlowDo;
import com.pxiaoao.fish.doAction.IGiftStageDo;
import com.pxiaoao.pojo.activity.GameActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameClient {
	private static final int MSG_ACTIVITY_LIST = 1;
	private static final int MSG_GIFT_FLOW = 2;
	private static final int MSG_SUBMIT_PHONE = 3;
	private static final int MSG_GIFT_STAGE = 4;
	private static final int MSG_SUBMIT_SHARE = 5;
	private static final int TIMEOUT = 8000;

	private static GameClient instance;

	private String url;
	private Context context;
	private GameActivityHolidayDo activityListDo;
	private IGiftFlowDo giftFlowDo;
	private INetworkErrorDo networkErrorDo;
	private IDroppedDo droppedDo;
	private GameActivityPhoneDo submitPhoneDo;
	private GameActivityShareDo submitShareDo;
	private IGiftStageDo giftStageDo;

	public static GameClient getInstance() {
		if (instance == null) {
			instance = new GameClient();
		}
		return instance;
	}

	public GameClient init(String url, Context context) {
		this.url = url;
		this.context = context;
		return this;
	}

	public Context getContext() {
		return context;
	}

	public void callBack_AllActivityList(GameActivityHolidayDo handler) {
		activityListDo = handler;
	}

	public void doGifgFlow(IGiftFlowDo handler) {
		giftFlowDo = handler;
	}

	public void doNetWorkError(INetworkErrorDo handler) {
		networkErrorDo = handler;
	}

	public void callBack_Dropped(IDroppedDo handler) {
		droppedDo = handler;
	}

	public void callBack_SubmitPhoneInfo(GameActivityPhoneDo handler) {
		submitPhoneDo = handler;
	}

	public void callBack_SubmitShareInfo(GameActivityShareDo handler) {
		submitShareDo = handler;
	}

	public void callBack_giftStage(IGiftStageDo handler) {
		giftStageDo = handler;
	}

	/** Asks the server for all activities; the answer goes to doGameActities. */
	public void getAllActivityList() {
		request(MSG_ACTIVITY_LIST, "cmd=activities", new Answer() {
			public Runnable read(JSONObject json) throws Exception {
				JSONArray array = json.getJSONArray("list");
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				final List<GameActivity> list = new ArrayList<GameActivity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject a = array.getJSONObject(i);
					list.add(new GameActivity(a.getInt("type"), a.getString("content"), a.getString("g1"),
							f.parse(a.getString("startDate")), f.parse(a.getString("endDate"))));
				}
				return new Runnable() {
					public void run() {
						if (activityListDo != null) activityListDo.doGameActities(list);
					}
				};
			}
		});
	}

	/** Asks for the data-flow gift; data is "phoneNumber#operatorType". */
	public void giftFlow(String data) {
		request(MSG_GIFT_FLOW, "cmd=giftFlow&data=" + enc(data), new Answer() {
			public Runnable read(JSONObject json) throws Exception {
				final String msg = json.getString("msg");
				return new Runnable() {
					public void run() {
						if (giftFlowDo != null) giftFlowDo.doGiftFlow(msg);
					}
				};
			}
		});
	}

	public void submitPhoneInfo(String phoneNumber) {
		request(MSG_SUBMIT_PHONE, "cmd=phone&phone=" + enc(phoneNumber), new Answer() {
			public Runnable read(JSONObject json) throws Exception {
				final String msg = json.getString("msg");
				return new Runnable() {
					public void run() {
						if (submitPhoneDo != null) submitPhoneDo.doSumitPhone(msg);
					}
				};
			}
		});
	}

	public void giftStage(int stage) {
		stageRequest("cmd=stage&stage=" + stage);
	}

	public void giftStage(int stage, String msisdn, String channel, String amount) {
		stageRequest("cmd=stage&stage=" + stage + "&msisdn=" + enc(msisdn) + "&channel=" + enc(channel)
				+ "&amount=" + enc(amount));
	}

	private void stageRequest(String form) {
		request(MSG_GIFT_STAGE, form, new Answer() {
			public Runnable read(JSONObject json) throws Exception {
				final boolean ok = json.getBoolean("ok");
				final String msg = json.getString("msg");
				return new Runnable() {
					public void run() {
						if (giftStageDo != null) giftStageDo.doGiftStage(ok, msg);
					}
				};
			}
		});
	}

	/** The answer's message is "text&{\"list\":[...]}" when a reward is given, plain text when refused. */
	public void submitShareInfo() {
		request(MSG_SUBMIT_SHARE, "cmd=share", new Answer() {
			public Runnable read(JSONObject json) throws Exception {
				final String msg = json.getString("msg");
				return new Runnable() {
					public void run() {
						if (submitShareDo != null) submitShareDo.doSumitPhone(msg);
					}
				};
			}
		});
	}

	/** Reads a JSON answer on the worker thread; the Runnable it returns runs on the main looper. */
	private interface Answer {
		Runnable read(JSONObject json) throws Exception;
	}

	/** The connection broke while the answer was read. */
	private static class DroppedException extends IOException {
		DroppedException(IOException cause) {
			super(cause);
		}
	}

	private void request(final int msgId, final String form, final Answer answer) {
		final String target = url;
		final String body = form + "&device=" + enc(deviceId());
		new Thread(new Runnable() {
			public void run() {
				Runnable result;
				try {
					result = answer.read(new JSONObject(post(target, body)));
				} catch (DroppedException e) {
					e.printStackTrace();
					result = new Runnable() {
						public void run() {
							if (droppedDo != null) droppedDo.doDropped();
						}
					};
				} catch (Exception e) {
					e.printStackTrace();
					result = new Runnable() {
						public void run() {
							if (networkErrorDo != null) networkErrorDo.doNetworkError(msgId);
						}
					};
				}
				new Handler(Looper.getMainLooper()).post(result);
			}
		}, "GameClient").start();
	}

	private static String post(String target, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			c.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = c.getOutputStream();
			out.write(bytes);
			out.close();
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("game server answered HTTP " + code);
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try {
				InputStream in = c.getInputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					answer.write(buffer, 0, n);
				}
				in.close();
			} catch (IOException e) {
				throw new DroppedException(e);
			}
			return answer.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}

	/** Identifies the device to the server: Settings.Secure.ANDROID_ID ("unknown" when there is none). */
	private String deviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null || id.isEmpty() ? "unknown" : id;
	}

	private static String enc(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
