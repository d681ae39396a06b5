package com.jallatro.pay.util.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jallatro.mpay.Const;
import com.jallatro.mpay.PaySdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Asks the update server whether a newer version of the game exists (and which payment routes to
 * use), and downloads a new APK and hands it to the package installer.
 */
public class UpdateGame {
	/**
	 * Read when a check starts, so a change affects later checks only.
	 */
	public static String URL = "http://203.0.113.10:80/fish/update.jsp";
	/**
	 * The most recently constructed UpdateGame.
	 */
	public static UpdateGame instance;

	/** Payment route from the server: 1 Alipay, 2 WeChat (Alipay without WeChat), 0 the SIM's channel. */
	public volatile int otherCharge;
	/** China Mobile channel from the server: 1 MM, 2 Cmcc, 0 the default one. */
	public volatile int chinaMobile;

	private final Activity activity;

	public UpdateGame(Activity activity) {
		this.activity = activity;
		// Each construction replaces instance.
		instance = this;
	}

	/**
	 * Asks URL with the app id, game id and version code on a worker thread; sets otherCharge and
	 * chinaMobile from the answer and hands it to showUpgrade. Failures are printed only.
	 */
	public void setShowUpgrade(final IShowUpgrade showUpgrade) {
		// appid and gameId are read on the caller's thread. A null appid makes URLEncoder throw on
		// the worker, so the check is skipped and the error is only printed.
		final String appid = PaySdk.getAppid();
		final int gameId = Const.gameId;
		final String base = URL;
		// The tests wait for a thread named "UpdateGame" to end before they handle the answer, so
		// keep the name.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int versionCode = activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionCode;
					// For example, appid "a b", gameId 7 and versionCode 12 give
					// URL?appid=a+b&gameid=7&versionCode=12.
					String url = base + "?appid=" + URLEncoder.encode(appid, "UTF-8")
							+ "&gameid=" + gameId + "&versionCode=" + versionCode;
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					get(url, answer);
					JSONObject json = new JSONObject(answer.toString("UTF-8"));
					// Volatile so other threads see the new values. A missing or non-integer field
					// throws here, which leaves any field set before it and skips showUpgrade.
					otherCharge = json.getInt("otherCharge");
					chinaMobile = json.getInt("chinaMobile");
					// needUpgrade is true only when the server's versionCode is strictly greater.
					// showUpgrade runs on this worker thread, not the main thread.
					showUpgrade.showUpgrade(json.getInt("versionCode") > versionCode,
							json.getString("url"), json.getString("forced"),
							json.getString("title"), json.getString("content"),
							json.getString("apkName"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "UpdateGame").start();
	}

	/**
	 * Downloads the APK on a worker thread into the app's external files dir (its cache dir when
	 * there is none) and opens the package installer for it.
	 */
	public void updateDownLoad(final String url, final String apkName, final String label) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getExternalFilesDir gives null when shared storage is unavailable.
				File dir = activity.getExternalFilesDir(null);
				if (dir == null) {
					dir = activity.getCacheDir();
				}
				File apk = new File(dir, apkName);
				try {
					// The stream is closed even when the download fails. Any failure deletes the
					// partial file and opens no installer.
					OutputStream out = new FileOutputStream(apk);
					try {
						get(url, out);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					apk.delete();
					return;
				}
				Log.i("UpdateGame", label + ": downloaded " + url + " to " + apk);
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// startActivity is posted to the main looper because this runs on the download
				// thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						activity.startActivity(intent);
					}
				});
			}
		}, "UpdateGame-download").start();
	}

	/** Copies the body of a GET of url to out. */
	private static void get(String url, OutputStream out) throws IOException {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status but 200 throws before anything is written, so an error page never lands
			// in out.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
			}
			// The caller owns out and closes it.
			response.getEntity().writeTo(out);
		} finally {
			// Each call has its own client, shut down on every path.
			client.getConnectionManager().shutdown();
		}
	}
}
