/*
 * Sends a game event to a fixed HTTP endpoint as a UTF-8 form POST carrying gameid, appid, key,
 * msg and data. getInstance creates one shared object on first use, and init fills the three
 * identity values. Before init runs, posts carry gameid 0 and empty appid and key. Each postMsg
 * builds its form on the caller's thread, then sends it on a new thread of its own.
 */
package com.jallatro.client;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向消息服务器发送游戏事件消息 (如 "login_1"), 附带游戏id, appid 和 key.
 */
public class MessageManager {
	public static String URL = "http://203.0.113.10:80/fish/message.jsp";
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static MessageManager instance;

	private int gameId;
	private String appid = "";
	private String key = "";

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void init(Activity activity, int gameId, String appid, String key) {
		this.gameId = gameId;
		this.appid = appid;
		this.key = key;
	}

	/**
	 * 在工作线程上发送, 失败时只打印
	 */
	public void postMsg(String msg, String data) {
		// The request and pairs are final so the worker thread can capture them, and each call
		// gets its own copies.
		final HttpPost request = new HttpPost(URL);
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("gameid", "" + gameId));
		pairs.add(new BasicNameValuePair("appid", appid));
		pairs.add(new BasicNameValuePair("key", key));
		pairs.add(new BasicNameValuePair("msg", msg));
		pairs.add(new BasicNameValuePair("data", data));
		new Thread(new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				try {
					request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
					client.execute(request);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether execute succeeded or threw, so the client's connections are
					// released either way.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
