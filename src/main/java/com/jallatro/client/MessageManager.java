package com.jallatro.client;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Sends the game's event messages (e.g. "login_1") with its game id, app id and key to the message
 * server.
 */
public class MessageManager {
	public static String URL = "http://203.0.113.10:80/fish/message.jsp";
	private static final int TIMEOUT = 8000;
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
	 * Posts msg and data with the values given to init to URL on a worker thread; failures are
	 * printed only.
	 */
	public void postMsg(final String msg, final String data) {
		final String target = URL;
		final String form = "gameid=" + gameId + "&appid=" + enc(appid) + "&key=" + enc(key)
				+ "&msg=" + enc(msg) + "&data=" + enc(data);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					post(target, form);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "MessageManager").start();
	}

	private static void post(String target, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new java.net.URL(target).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] bytes = form.getBytes("UTF-8");
			c.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = c.getOutputStream();
			out.write(bytes);
			out.close();
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("message server answered HTTP " + code);
			}
			InputStream in = c.getInputStream();
			byte[] buffer = new byte[1024];
			while (in.read(buffer) != -1) {
			}
			in.close();
		} finally {
			c.disconnect();
		}
	}

	private static String enc(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
