/*
 * Fetches item grants and store settings from the game server over HTTP GET, each request on its
 * own background thread. Each method builds a fresh client, appends appid, gameid, imei and
 * version (plus paycode for payCode) to a URL from Const, and shuts the client down when done.
 * payCode decrypts the body before reading a code-to-count list, serverConfig reads the list and
 * daily bonus data as plain JSON, and storeConfig passes the raw body to PaySdk. The two list
 * readers hand their map to SendCodeResult even when the request fails.
 */
package com.jallatro.mpay;

import android.content.Context;

import com.jallatro.utils.DESManager;
import com.jallatro.utils.PubUtils;

import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 向服务器取回发货码
 * 
 */
public class SendCode {
	/**
	 * Timeout in milliseconds, used for both connecting and waiting for data; 8000 means 8
	 * seconds.
	 */
	int chaoshitime = 8000;

	public void payCode(final String paycode, final Context context,
			final String appid, final String gameid, final String imei,
			final int version, final SendCodeResult sendCodeResult) {
		// A new client per call; it is shut down in the finally block, so it cannot serve a second
		// request.
		final HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout",
				chaoshitime);// 连接超时
		httpClient.getParams().setParameter("http.socket.timeout", chaoshitime);// 数据返回超时
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "";
					// Filled with code-to-count pairs; stays empty if the request or parsing fails
					// before any entry is added.
					HashMap<String, Integer> map = new HashMap<String, Integer>();
					try {
						// Example: appid a, gameid 7, paycode p1, imei x and version 3 give
						// payCodeUrl?appid=a&gameid=7&paycode=p1&imei=x&version=3.
						url = Const.payCodeUrl + "?appid=" + appid + "&gameid="
								+ gameid + "&paycode=" + paycode + "&imei="
								+ imei + "&version=" + version;
						HttpGet httpGet = new HttpGet(url);
						HttpResponse httpResponse = httpClient.execute(httpGet);
						HttpEntity httpEntity = httpResponse.getEntity();
						PaySdk.debugPrint("url:" + url);
						if (httpEntity != null) {
							String decodeValue = "";
							String value = EntityUtils.toString(httpEntity);
							PaySdk.debugPrint("payCode:" + value);
							// The body is cipher text; only the decrypted text is parsed as JSON.
							decodeValue = DESManager.getInstance().decrypt(
									value);
							PaySdk.debugPrint("payCode decodeValue:"
									+ decodeValue);
							try {
								JSONObject jsonObject = new JSONObject(
										decodeValue);
								JSONArray codeListJsonArray = jsonObject
										.getJSONArray("list");
								int length = codeListJsonArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject childeJsonObject = codeListJsonArray
											.getJSONObject(i);
									// A repeated code overwrites the earlier count, so the last
									// entry wins.
									map.put(childeJsonObject.getString("code"),
											childeJsonObject.getInt("num"));
								}

							} catch (Exception e) {
								e.printStackTrace();
								// When the list cannot be read, the same decrypted text is tried
								// as an object with an error field, whose message is shown as a
								// toast.
								try {
									JSONObject jsonObject = new JSONObject(
											decodeValue);
									PubUtils.showTextToast(context,
											jsonObject.getString("error"));
								} catch (Exception e2) {
									e.printStackTrace();
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs whether or not the request succeeded, so the callback fires on this
						// background thread with a map that may be empty or hold only the entries
						// added before a failure.
						httpClient.getConnectionManager().shutdown();
						sendCodeResult.getCodeItem(map);// 服务器取回了发货信息，还给结果
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void serverConfig(final String appid, final String gameid,
			final String imei, final int version,
			final SendCodeResult sendCodeResult) {
		final HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout",
				chaoshitime);// 连接超时
		httpClient.getParams().setParameter("http.socket.timeout", chaoshitime);// 数据返回超时
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "";
					HashMap<String, Integer> map = new HashMap<String, Integer>();
					try {
						url = Const.serverSendCodeUrl + "?appid=" + appid
								+ "&gameid=" + gameid + "&imei=" + imei
								+ "&version=" + version;
						HttpGet httpGet = new HttpGet(url);
						HttpResponse httpResponse = httpClient.execute(httpGet);
						HttpEntity httpEntity = httpResponse.getEntity();
						PaySdk.debugPrint("url:" + url);
						if (httpEntity != null) {
							String value = EntityUtils.toString(httpEntity);
							PaySdk.debugPrint("serverSendCode:" + value);
							try {
								JSONObject jsonObject = new JSONObject(value);
								JSONArray codeListJsonArray = jsonObject
										.getJSONArray("itemlist");
								int length = codeListJsonArray.length();
								for (int i = 0; i < length; i++) {
									JSONObject childeJsonObject = codeListJsonArray
											.getJSONObject(i);
									map.put(childeJsonObject.getString("code"),
											childeJsonObject.getInt("num"));
								}

								// Read after the item list, so a missing dailybonus key still
								// leaves the items already in the map; fewer than two values leave
								// both bonus settings unchanged. Example: [1, 3600] sets state 1
								// and rest time 3600.
								JSONArray dailyBonusArray = jsonObject
										.getJSONArray("dailybonus");
								if (dailyBonusArray.length() > 1) {
									PaySdk.setDailyBonusState(dailyBonusArray
											.getInt(0));
									PaySdk.setDailyBonusRestTime(dailyBonusArray
											.getInt(1));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
						sendCodeResult.getCodeItem(map);// 服务器取回了发货信息，还给结果
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Has no callback; the result reaches the game only through PaySdk.setStoreConfig.
	 */
	public void storeConfig(final String appid, final String gameid,
			final String imei, final int version) {
		final HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout",
				chaoshitime);// 连接超时
		httpClient.getParams().setParameter("http.socket.timeout", chaoshitime);// 数据返回超时
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "";
					HashMap<String, Integer> map = new HashMap<String, Integer>();
					try {
						url = Const.storeConfigUrl + "?appid=" + appid
								+ "&gameid=" + gameid + "&imei=" + imei
								+ "&version=" + version;
						HttpGet httpGet = new HttpGet(url);
						HttpResponse httpResponse = httpClient.execute(httpGet);
						HttpEntity httpEntity = httpResponse.getEntity();
						PaySdk.debugPrint("url:" + url);
						if (httpEntity != null) {
							String value = EntityUtils.toString(httpEntity);
							PaySdk.debugPrint("storeConfig:" + value);
							// The body is stored as received, without decryption or parsing.
							PaySdk.setStoreConfig(value);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
