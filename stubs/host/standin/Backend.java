/* Stand-in for the game's servers: exchange codes (payCode.jsp, DES answer), server and store config,
 * activity and share pages, share image, update check and APK, message log, the game server API used
 * by the game-client stand-in (/client/index.jsp) and Google Play receipt verification (gp_verify.php).
 * One HTTP server on 127.0.0.1 (free port) answering from a data folder (sample: stubs/data/).
 * State of one run (used codes, what each device took) is kept in memory only; every request is logged. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {
	private static final String PAY_CODE = "/fish/payCode.jsp";
	private static final String SERVER_CONFIG = "/fish/serverConfig.jsp";
	private static final String STORE_CONFIG = "/fish/storeConfig.jsp";
	private static final String ACTIVITY_PAGE = "/fish/huodong/index.jsp";
	private static final String SHARE_PAGE = "/fish/index.jsp";
	private static final String SHARE_IMAGE = "/GameServer/file/01.jpg";
	private static final String UPDATE = "/fish/update.jsp";
	private static final String MESSAGE = "/fish/message.jsp";
	private static final String GAME_SERVER = "/client/index.jsp";
	private static final String VERIFY = "/gp_verify.php";

	/** Key of the exchange-code answers, as com.jallatro.utils.DESManager uses it. */
	private static final String DES_KEY = "alnton07";

	private final File dir;
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	private final Set<String> usedCodes = new HashSet<String>();
	/** device id -> what it took (giftFlow, phone, stage:N, share) -> what it sent */
	private final Map<String, Map<String, String>> taken = new HashMap<String, Map<String, String>>();

	private Backend(File dir) {
		this.dir = dir;
	}

	/** Starts a server on 127.0.0.1 with a free port, answering from dataDir. */
	public static Backend start(File dataDir) throws IOException {
		Backend b = new Backend(dataDir);
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** One line per request so far: method, path with query, and a form body when there was one. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** Points every server setting of the app at this server. */
	public void pointApp() {
		String base = base();
		com.jallatro.mpay.Const.payCodeUrl = base + PAY_CODE;
		com.jallatro.mpay.Const.serverSendCodeUrl = base + SERVER_CONFIG;
		com.jallatro.mpay.Const.storeConfigUrl = base + STORE_CONFIG;
		com.jallatro.mpay.Const.ActivityUrl = base + ACTIVITY_PAGE;
		com.jallatro.mpay.Const.wxWebPageUrl = base + SHARE_PAGE;
		com.jallatro.mpay.Const.shareImageUrl = base + SHARE_IMAGE;
		com.jallatro.utils.FishGameManager.URL = base + GAME_SERVER;
		com.jallatro.pay.util.update.UpdateGame.URL = base + UPDATE;
		com.jallatro.client.MessageManager.URL = base + MESSAGE;
		com.drasano.IAP.verifyServer = new org.apache.http.HttpHost("127.0.0.1", server.getAddress().getPort(), "http");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = readAll(ex.getRequestBody());
			String charset = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"));
			String line = ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
					+ (body.length == 0 ? "" : " " + new String(body, StandardCharsets.ISO_8859_1));
			synchronized (this) {
				requests.add(line);
			}
			Map<String, String> p = new LinkedHashMap<String, String>();
			decodeForm(query, "UTF-8", p);
			decodeForm(new String(body, StandardCharsets.ISO_8859_1), charset, p);

			if (path.equals(PAY_CODE)) {
				send(ex, 200, "text/plain; charset=ISO-8859-1", des(payCode(p.get("paycode"))));
			} else if (path.equals(SERVER_CONFIG)) {
				sendText(ex, 200, "application/json", read("server-config.json"));
			} else if (path.equals(STORE_CONFIG)) {
				sendText(ex, 200, "text/plain", read("store-config.txt").trim());
			} else if (path.equals(ACTIVITY_PAGE)) {
				sendText(ex, 200, "text/html", read("activity-page.html"));
			} else if (path.equals(SHARE_PAGE)) {
				sendText(ex, 200, "text/html", read("share-page.html"));
			} else if (path.equals(SHARE_IMAGE)) {
				send(ex, 200, "image/jpeg", Files.readAllBytes(new File(dir, "share-image.jpg").toPath()));
			} else if (path.equals(UPDATE)) {
				sendText(ex, 200, "application/json", update());
			} else if (path.equals(MESSAGE)) {
				sendText(ex, 200, "text/plain", "ok");
			} else if (path.equals(GAME_SERVER)) {
				String answer = gameServer(p);
				if (answer == null) {
					sendText(ex, 400, "text/plain", "unknown cmd: " + p.get("cmd"));
				} else {
					sendText(ex, 200, "application/json", answer);
				}
			} else if (path.equals(VERIFY)) {
				sendText(ex, 200, "application/json", verify(p.get("appid"), p.get("receipt"), p.get("signature")));
			} else if (path.equals(json("update.json").getString("url"))) {
				File apk = new File(dir, json("update.json").getString("apkFile"));
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
			} else {
				sendText(ex, 404, "text/plain", "not found: " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendText(ex, 500, "text/plain", e.toString());
		} finally {
			ex.close();
		}
	}

	/** Exchange code: its items once per run, else the data's error message. */
	private String payCode(String code) throws Exception {
		JSONObject data = json("exchange-codes.json");
		JSONObject codes = data.getJSONObject("codes");
		synchronized (this) {
			if (code == null || !codes.has(code)) {
				return new JSONObject().put("error", data.getString("unknownMessage")).toString();
			}
			if (!usedCodes.add(code)) {
				return new JSONObject().put("error", data.getString("usedMessage")).toString();
			}
		}
		return new JSONObject().put("list", codes.getJSONArray(code)).toString();
	}

	/** DES as DESManager decrypts it: key "alnton07", DES/ECB/PKCS5Padding, text as UTF-8. */
	private static byte[] des(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.ISO_8859_1))));
		return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The data's update info, the download URL made absolute, without the APK's file name. */
	private String update() throws Exception {
		JSONObject u = json("update.json");
		u.put("url", base() + u.getString("url"));
		u.remove("apkFile");
		return u.toString();
	}

	/** The game server API: cmd activities, giftFlow, phone, stage, share; null for an unknown cmd. */
	private String gameServer(Map<String, String> p) throws Exception {
		JSONObject g = json("game-server.json");
		JSONObject msgs = g.getJSONObject("messages");
		String cmd = p.get("cmd");
		String device = p.get("device");
		if ("activities".equals(cmd)) {
			return new JSONObject().put("ok", true).put("list", g.getJSONArray("activities")).toString();
		} else if ("giftFlow".equals(cmd)) {
			boolean ok = take(device, "giftFlow", p.get("data"));
			return answer(ok, msgs.getString(ok ? "giftFlow" : "giftFlowRepeat"));
		} else if ("phone".equals(cmd)) {
			boolean ok = take(device, "phone", p.get("phone"));
			return answer(ok, msgs.getString(ok ? "phone" : "phoneRepeat"));
		} else if ("stage".equals(cmd)) {
			boolean info = p.containsKey("msisdn");
			String sent = info ? p.get("msisdn") + "|" + p.get("channel") + "|" + p.get("amount") : "";
			boolean ok = take(device, "stage:" + p.get("stage"), sent);
			return answer(ok, msgs.getString(!ok ? "stageRepeat" : info ? "stageInfo" : "stage"));
		} else if ("share".equals(cmd)) {
			boolean ok = take(device, "share", "");
			if (!ok) {
				return answer(false, msgs.getString("shareRepeat"));
			}
			String reward = new JSONObject().put("list", g.getJSONArray("shareReward")).toString();
			return answer(true, msgs.getString("share") + "&" + reward);
		}
		return null;
	}

	/** Records that device took what (with what it sent); false when it had taken it already. */
	private synchronized boolean take(String device, String what, String sent) {
		Map<String, String> done = taken.get(device);
		if (done == null) {
			done = new LinkedHashMap<String, String>();
			taken.put(device, done);
		}
		if (done.containsKey(what)) {
			return false;
		}
		done.put(what, sent);
		return true;
	}

	private static String answer(boolean ok, String msg) throws Exception {
		return new JSONObject().put("ok", ok).put("msg", msg).toString();
	}

	/** Google Play receipt check: SHA1withRSA signature (Base64) of the receipt, app id's public key. */
	private String verify(String appid, String receipt, String signature) throws Exception {
		JSONObject keys = json("verify-keys.json");
		if (appid == null || !keys.has(appid)) {
			return new JSONObject().put("status", 0).put("error", "Unknown app id.").toString();
		}
		if (receipt == null || signature == null) {
			return new JSONObject().put("status", 0).put("error", "Missing receipt or signature.").toString();
		}
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getMimeDecoder().decode(keys.getString(appid))));
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initVerify(key);
		s.update(receipt.getBytes(StandardCharsets.UTF_8));
		boolean valid;
		try {
			valid = s.verify(Base64.getMimeDecoder().decode(signature));
		} catch (Exception e) {
			valid = false;
		}
		if (valid) {
			return new JSONObject().put("status", 1).toString();
		}
		return new JSONObject().put("status", 0).put("error", "Signature verification failed.").toString();
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	private JSONObject json(String name) throws Exception {
		return new JSONObject(read(name));
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).trim();
				}
			}
		}
		return "UTF-8";
	}

	private static void decodeForm(String form, String charset, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
