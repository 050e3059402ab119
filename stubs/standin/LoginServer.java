// Stand-in for the TalsaRen account server's login-centre part (p.portal.example/apimob/..., the SMS
// step on p.game-portal.example/user/...) and for Facebook's OAuth and Graph endpoints, answering
// from each request and from the accounts it keeps while it runs:
// - login (username + password, or the account's last sign), regist (a new account; a taken name is
//   refused), fplay (guest or Facebook/Google login by mob_id; a new one is registered: is_regster 1;
//   need_bind 1 until the account is bound to a name), account (binds a guest/social account to a
//   name and password), getNocice (the notice), checkregcode (activation codes, each works once).
//   Replies are {"code", "msg", "data"}; data carries user_id, sign (a new token per login),
//   user_name, need_bind, is_regster, mobile, twoConfirm ("1": the SMS step), activated (0 until an
//   activation code was taken).
// - The SMS step: validn (the picture, not read), sendSMSAjax (a 6-digit code for the mobile, printed
//   as "standin> SMS to MOBILE: CODE", as the phone shows it), twoLogin (checks it), bindMobile (checks
//   it and gives the account that mobile).
// - Facebook: the OAuth page; the token endpoint turns the code the redirect carries into a token
//   ("fbtoken-CODE"), and "me" answers that Facebook user (id from the code, name = the code).
// Accounts there from the start (password 123456): player@example.com; sms@example.com and
// bindme@example.com with the SMS step on, the first with mobile 0812345678, the second with none.
// Activation code: ACT-0001 (and ACT-0002).
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public final class LoginServer {

	public static final class Account {
		final String userId;
		String username;
		String password;
		String token = "";
		String mobile = "";
		boolean twoConfirm;
		boolean activated;

		Account(String userId) {
			this.userId = userId;
		}
	}

	private static final AtomicInteger IDS = new AtomicInteger(100000);
	private static final SecureRandom RANDOM = new SecureRandom();
	/** Accounts by "name:USERNAME" and by "MARK:MOB_ID" (guest, facebook, googleplus). */
	public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
	/** The last SMS code sent to each mobile. */
	public static final Map<String, String> SMS = new ConcurrentHashMap<>();
	public static final Set<String> REG_CODES = ConcurrentHashMap.newKeySet();

	private LoginServer() {
	}

	public static void register() {
		System.setProperty("talsaren.facebook.scheme", "http");
		System.setProperty("talsaren.portal.scheme", "http");
		if (ACCOUNTS.isEmpty()) {
			named("player@example.com", "123456");
			named("sms@example.com", "123456").mobile = "0812345678";
			named("bindme@example.com", "123456");
			for (String name : new String[] {"sms@example.com", "bindme@example.com"}) {
				ACCOUNTS.get("name:" + name).twoConfirm = true;
			}
			REG_CODES.add("ACT-0001");
			REG_CODES.add("ACT-0002");
		}
		StubServer.route("p.portal.example/apimob/login", LoginServer::login);
		StubServer.route("p.portal.example/apimob/regist", LoginServer::regist);
		StubServer.route("p.portal.example/apimob/fplay", LoginServer::fplay);
		StubServer.route("p.portal.example/apimob/account", LoginServer::bind);
		StubServer.route("p.portal.example/apimob/getNocice", LoginServer::notice);
		StubServer.route("p.portal.example/apimob/checkregcode", LoginServer::regCode);
		StubServer.route("p.portal.example/article/protocol_default",
				r -> html("<h3>User agreement</h3><p>Terms of product " + r.param("product_id") + ".</p>"));
		StubServer.route("p.game-portal.example/api/validn", LoginServer::picture);
		StubServer.route("p.game-portal.example/user/sendSMSAjax", LoginServer::sendSms);
		StubServer.route("p.game-portal.example/user/twoLogin", r -> smsCode(r, null));
		StubServer.route("p.game-portal.example/user/bindMobile", r -> smsCode(r, byId(r.param("user_id"))));
		StubServer.route("www.facebook.com/dialog/oauth",
				r -> html("<p>Log in to Facebook</p><a href=\"" + r.param("redirect_uri") + "?code=player\">OK</a>"));
		StubServer.route("graph.facebook.com/oauth/access_token", LoginServer::facebookToken);
		StubServer.route("graph.facebook.com/me", LoginServer::facebookMe);
	}

	private static Account named(String username, String password) {
		Account account = new Account(String.valueOf(IDS.incrementAndGet()));
		account.username = username;
		account.password = password;
		ACCOUNTS.put("name:" + username, account);
		return account;
	}

	private static Account byId(String userId) {
		for (Account account : ACCOUNTS.values()) {
			if (account.userId.equals(userId)) {
				return account;
			}
		}
		return null;
	}

	private static StubServer.Reply answer(int code, String msg, JSONObject data) throws Exception {
		JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
		return StubServer.Reply.json((data == null ? reply : reply.put("data", data)).toString());
	}

	private static StubServer.Reply html(String body) {
		return new StubServer.Reply(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes());
	}

	/** The reply data of a login: a new sign each time. */
	private static JSONObject loggedIn(Account account) throws Exception {
		account.token = Long.toHexString(RANDOM.nextLong());
		return new JSONObject().put("user_id", account.userId).put("sign", account.token)
				.put("user_name", account.username == null ? "" : account.username)
				.put("need_bind", account.username == null ? 1 : 0).put("mobile", account.mobile)
				.put("twoConfirm", account.twoConfirm ? "1" : "0").put("activated", account.activated ? 1 : 0);
	}

	private static StubServer.Reply login(StubServer.Request r) throws Exception {
		Account account = ACCOUNTS.get("name:" + r.param("username"));
		String password = r.param("password");
		if (account == null || password.isEmpty() || !(password.equals(account.password) || password.equals(account.token))) {
			return answer(1, "Wrong account or password", null);
		}
		return answer(0, "Login succeeded", loggedIn(account));
	}

	private static StubServer.Reply regist(StubServer.Request r) throws Exception {
		String username = r.param("username");
		if (username.isEmpty() || r.param("password").isEmpty()) {
			return answer(1, "Account and password are required", null);
		}
		if (ACCOUNTS.containsKey("name:" + username)) {
			return answer(1, "The account already exists", null);
		}
		return answer(0, "Registered", loggedIn(named(username, r.param("password"))));
	}

	private static String mark(StubServer.Request r) {
		String mark = r.param("expand_mark");
		return (mark.isEmpty() ? "guest" : mark) + ":" + r.param("mob_id");
	}

	private static StubServer.Reply fplay(StubServer.Request r) throws Exception {
		boolean social = !r.param("expand_mark").isEmpty();
		if (r.param("mob_id").isEmpty() || r.param("sign").isEmpty() || (social && r.param("access_token").isEmpty())) {
			return answer(1, "Sign-in refused", null);
		}
		Account account = ACCOUNTS.get(mark(r));
		boolean created = account == null;
		if (created) {
			account = new Account(String.valueOf(IDS.incrementAndGet()));
			ACCOUNTS.put(mark(r), account);
		}
		return answer(0, "Login succeeded", loggedIn(account).put("is_regster", created ? 1 : 0));
	}

	private static StubServer.Reply bind(StubServer.Request r) throws Exception {
		Account account = ACCOUNTS.get(mark(r));
		String username = r.param("username");
		if (account == null) {
			return answer(1, "Unknown account", null);
		}
		if (username.isEmpty() || r.param("password").isEmpty() || ACCOUNTS.containsKey("name:" + username)) {
			return answer(1, "The account already exists", null);
		}
		account.username = username;
		account.password = r.param("password");
		ACCOUNTS.put("name:" + username, account);
		return answer(0, "Account bound", loggedIn(account));
	}

	private static StubServer.Reply notice(StubServer.Request r) throws Exception {
		JSONObject notice = new JSONObject().put("title", "Notice").put("can_close", "1")
				.put("content", "<p>Welcome to product " + r.param("product_id") + " (" + r.param("user_lang") + ").</p>");
		return StubServer.Reply.json(new JSONObject().put("code", "0").put("data", notice.toString()).toString());
	}

	private static StubServer.Reply regCode(StubServer.Request r) throws Exception {
		Account account = byId(r.param("user_id"));
		if (account == null || !REG_CODES.remove(r.param("card_no"))) {
			return answer(1, "Wrong activation code", null);
		}
		account.activated = true;
		return answer(0, "Activated", null);
	}

	private static StubServer.Reply picture(StubServer.Request r) throws Exception {
		BufferedImage image = new BufferedImage(80, 32, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 80, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StubServer.Reply(200, "image/png", out.toByteArray());
	}

	private static StubServer.Reply sms(int code, String message) throws Exception {
		return StubServer.Reply.json(new JSONObject().put("code", code).put("message", message).toString());
	}

	private static StubServer.Reply sendSms(StubServer.Request r) throws Exception {
		String mobile = r.param("mobile");
		if (mobile.isEmpty() || r.param("img_code").isEmpty()) {
			return sms(1, "Mobile and picture code are required");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		SMS.put(mobile, code);
		System.out.println("standin> SMS to " + mobile + ": " + code);
		return sms(0, "The SMS code was sent");
	}

	/** twoLogin (account null) and bindMobile: the SMS code sent to the mobile. */
	private static StubServer.Reply smsCode(StubServer.Request r, Account account) throws Exception {
		String mobile = r.param("mobile");
		if (!r.param("m_code").equals(SMS.get(mobile))) {
			return sms(1, "Wrong SMS code");
		}
		SMS.remove(mobile);
		if (account != null) {
			account.mobile = mobile;
		}
		return sms(0, "Confirmed");
	}

	private static StubServer.Reply facebookToken(StubServer.Request r) throws Exception {
		if (r.param("code").isEmpty() || r.param("client_id").isEmpty()) {
			return StubServer.Reply.text(400, "code and client_id are required");
		}
		return StubServer.Reply.json(new JSONObject().put("access_token", "fbtoken-" + r.param("code")).toString());
	}

	private static StubServer.Reply facebookMe(StubServer.Request r) throws Exception {
		String token = r.param("access_token");
		if (!token.startsWith("fbtoken-")) {
			return StubServer.Reply.text(400, "invalid access token");
		}
		String name = token.substring("fbtoken-".length());
		return StubServer.Reply.json(new JSONObject().put("id", String.valueOf(name.hashCode() & 0x7fffffff)).put("name", name).toString());
	}
}
