// Stand-in for the TalsaRen SDK's account server, its config, pay and event part
// (p.portal.example/apimob/...), and the user centre's picture upload (p.usercenter.example), answering
// from each request:
// - talraLio: the ad/union config of the game named by product_id, from CONFIG (which tests and the
//   console's "server KEY VALUE" change): LemonRsaORNot (1 = the ticket mode), purchase_type, the
//   ad keys, latest_version, ...; no product_id: code 1.
// - pay: the purchase check (cid 13 Google Play, 41 Samsung): code 0 when the user, token (sign),
//   item and receipt (orderId + token, or orderId + purchaseId) are there and the order is new; 104
//   without a receipt; 105 for an order already paid; 300 (busy, try again) while BUSY is above 0.
// - paymark, upload (purchase log), googleverify, addeventlog: code 0 when the user or event and the
//   product are named, else 1; each is kept in RECORDS.
// - uploadImage (multipart): the picture's link and name.
// Replies are {"code","msg","data"}. A request in the ticket mode (one form field "ticket":
// {"uid","params"}, the password RSA-encrypted with the public key of com.lemonrsa.TalsaRenRsa) is
// unwrapped, and its reply signed as {"ticket":{"code","msg","ticket_sdata","ticket_sign"}}, for these
// routes and for the login centre's (LoginServer).
package standin;

import com.lemonrsa.TalsaRenTicket;
import com.talsaren.android.TalsaRenUtil;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public final class TalsaRenServer {

	private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAKntMrh2IPSk4L3a/7Z1Hdlc59LzSZSvJh3r7McbS+MqBrqjD+vBmDZricYUrm6B74CmDmtExgIR/0eG/B7RXvkSYKJu651H2Y0E7dJNrF3SdU0nb9z/x2e4gCTgjLNnawZuUSw9n+J7T8k9MBKFQTG/CDq7WufY4ICMGM2zr/VvAgMBAAECgYAJpd8QXByo50efX/TO3j1wnvbGomuWFo+6eS+7alBXuIYjSKjZwOcsh9SNu5Tfz17S1hrRelknuu/clsxvz4Ft2QhIhTMWZOYKFMKXpbOq3V4ZHCp8inNAnhxJ4oLKMK7UbX7txjyCz3MmLfzbxfSmqfkpYPtYms8TrLf+q7Ga6QJBALpElTWAAG3sLrLhebdX1OOPaf9YNy4Tk4H3uGEMjCnFGq2dBOEYZuwNSxX/Fv6igiJ5O4rBZy4opjRi0nJKyDUCQQDpioEd7YhZqBbr1fePkPhQ3rMMU1D+pGnTQ0gMbDjjuhJB87SGaHODSqLzc7vUvvqPJ6MO+dloEvpZHA1NWOOTAkARpxxI9LeVs1N9qnbBlHZdlqLiCzc3i61oHNUBhZHnB4IOwBnNR2XBq0TZcdJ5EWep4rls3gVsT3fo8RCmukWdAkAt1W7trrZ50hFdi4qgdHUnee1t19QnhaD3Q1caiQrJNrVqmCev0UQKWlWMrgQJBsop2j+YKtTOJhtX7bd2nKFdAkAzORMV5YB0aoYr1+4dP6BSH+SEa3pAC8wlRDmDXxRmYBIXaz9/sdpMMUiBCyaPuhN5AIElRScIQGxrEF0Rh+m9";

	/** The shared secret the ticket replies are signed with (the SDK's TalsaRenTicket.cert). */
	public static String CERT = TalsaRenTicket.cert;
	/** The config talraLio answers with. */
	public static final JSONObject CONFIG = new JSONObject();
	/** Pay answers 300 (busy) while this is above 0, counting down. */
	public static final AtomicInteger BUSY = new AtomicInteger();
	/** Each paymark, upload, googleverify and addeventlog request: "path {params}". */
	public static final List<String> RECORDS = new CopyOnWriteArrayList<>();
	private static final Set<String> ORDERS = ConcurrentHashMap.newKeySet();

	static {
		reset();
	}

	private TalsaRenServer() {
	}

	/** The config back to its start: plain mode, Google Play purchases, no newer version. */
	public static void reset() {
		try {
			for (Iterator<String> keys = CONFIG.keys(); keys.hasNext(); ) {
				keys.next();
				keys.remove();
			}
			CONFIG.put("LemonRsaORNot", 0).put("purchase_type", "iap").put("lever", "10,20,30").put("timetype", "2,7")
					.put("AdId_fb", "100200300").put("AppId_fb", "100200300").put("APPSecret_fb", "fb-secret")
					.put("callbackurl_fb", "http://p.portal.example/facebook/callback").put("googleClientId", "client.example")
					.put("devKey", "af-dev-key").put("google_play_key", "play-public-key")
					.put("game_facebook_url", "http://p.portal.example/facebook").put("game_home_url", "http://p.portal.example/")
					.put("latest_version", "").put("limited_reg", "0").put("limited_reg_disc", "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		BUSY.set(0);
	}

	public static void register() {
		StubServer.route("p.portal.example/apimob/talraLio", TalsaRenServer::config);
		StubServer.route("p.portal.example/apimob/pay", apimob(TalsaRenServer::pay));
		for (String path : new String[] {"paymark", "upload", "googleverify", "addeventlog"}) {
			StubServer.route("p.portal.example/apimob/" + path, apimob(TalsaRenServer::record));
		}
		for (String path : new String[] {"login", "regist", "fplay", "account", "checkregcode"}) {
			StubServer.Route route = StubServer.routeFor("p.portal.example/apimob/" + path);
			if (route != null) {
				StubServer.route("p.portal.example/apimob/" + path, apimob(route));
			}
		}
		StubServer.route("p.usercenter.example/user/uploadImage", TalsaRenServer::uploadImage);
	}

	private static StubServer.Reply reply(int code, String msg, JSONObject data) throws Exception {
		JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
		return StubServer.Reply.json((data == null ? reply : reply.put("data", data)).toString());
	}

	private static StubServer.Reply config(StubServer.Request r) throws Exception {
		if (r.param("product_id").isEmpty()) {
			return reply(1, "unknown product", null);
		}
		return reply(0, "ok", new JSONObject(CONFIG.toString()));
	}

	private static StubServer.Reply pay(StubServer.Request r) throws Exception {
		if (r.param("uid").isEmpty() || r.param("sign").isEmpty() || r.param("item").isEmpty()) {
			return reply(1, "not logged in or no item", null);
		}
		String receipt = "41".equals(r.param("cid")) ? r.param("purchaseId") : r.param("token");
		if (r.param("orderId").isEmpty() || receipt.isEmpty()) {
			return reply(104, "no receipt", null);
		}
		if (BUSY.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
			return reply(300, "busy, try again", null);
		}
		if (!ORDERS.add(r.param("orderId"))) {
			return reply(105, "order already paid", null);
		}
		return reply(0, "paid", new JSONObject().put("orderId", r.param("orderId")).put("item", r.param("item")));
	}

	private static StubServer.Reply record(StubServer.Request r) throws Exception {
		RECORDS.add(r.path + " " + r.params);
		boolean named = !r.param("uid").isEmpty() || !r.param("user_id").isEmpty() || !r.param("event_id").isEmpty();
		return named && !r.param("product_id").isEmpty() ? reply(0, "ok", null) : reply(1, "missing user or product", null);
	}

	private static StubServer.Reply uploadImage(StubServer.Request r) throws Exception {
		Matcher file = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"").matcher(r.body);
		if (!file.find()) {
			return reply(1, "no picture", null);
		}
		String name = file.group(1);
		return reply(0, "ok", new JSONObject().put("url", "http://p.usercenter.example/upload/" + name).put("name", name));
	}

	/** The route for both request modes: a ticket is unwrapped, and its reply signed. */
	public static StubServer.Route apimob(final StubServer.Route plain) {
		return r -> {
			if (!r.params.containsKey("ticket")) {
				return plain.handle(r);
			}
			JSONObject ticket = new JSONObject(r.param("ticket"));
			JSONObject params = ticket.getJSONObject("params");
			StringBuilder form = new StringBuilder();
			for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
				String key = keys.next();
				String value = params.getString(key);
				if ("password".equals(key)) {
					value = decrypt(value);
				}
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			StubServer.Reply reply = plain.handle(new StubServer.Request(r.method, r.host, r.path, null, form.toString(),
					"application/x-www-form-urlencoded"));
			if (reply == null || reply.status != 200) {
				return reply;
			}
			JSONObject answer = new JSONObject(new String(reply.body, StandardCharsets.UTF_8));
			int code = answer.getInt("code");
			String msg = answer.optString("msg");
			String sdata = new JSONObject().put("data", answer.opt("data") == null ? new org.json.JSONArray() : answer.get("data"))
					.toString();
			String sign = TalsaRenUtil.md5(CERT + sdata + code + msg);
			return StubServer.Reply.json(new JSONObject().put("ticket", new JSONObject().put("code", code).put("msg", msg)
					.put("ticket_sdata", sdata).put("ticket_sign", sign)).toString());
		};
	}

	private static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}
}
