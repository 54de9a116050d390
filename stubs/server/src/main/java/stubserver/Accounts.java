// Stub server route group Accounts: login, register, password reset, versions, plane status, contact info.
// Seed: data/users.json (users, shared by all groups; "password" = MD5 hex as M_Login sends it) and data/accounts.json (versions, planes,
// contactInfo, codeMinutes = how long a verification code stays valid, codes = the codes sent, each {use "reset"/"register", account, num, afterDate}).
// Seed logins (loginId / plain password): 13800000001 / 111111 (member, approved), 13800000002 / 222222 (member, isAll "0" incomplete),
// 13800000003 / 333333 (member, isAll "2" rejected), 13800000004 / 444444 (member, isAll "1" under review), 13800000005 / 555555 (non-member, type "1").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class Accounts {

	static void register(StubServer s) {
		Data d = s.data;

		// M_Login: userName + MD5 hex of the password -> "0", or the User bean (id, type, sex, username, isAll).
		s.route("user/login.do", p -> {
			JsonObject u = Data.find(d.users(), "loginId", p.get("userName"));
			if (u == null || !Data.str(u, "password").equalsIgnoreCase(String.valueOf(p.get("password")))) {
				return "0";
			}
			JsonObject user = new JsonObject();
			for (String f : new String[] { "id", "type", "sex", "username", "isAll" }) {
				user.addProperty(f, Data.str(u, f));
			}
			return Data.json(user);
		});

		// The start's version check (Const.URL_VERSION: type=1&versions=<the app's version>):
		// the newest apk's URL when the version sent is older, else "0".
		s.route("user/versions.do", p -> {
			JsonObject newest = null;
			for (JsonElement e : d.list("accounts", "versions")) {
				JsonObject v = e.getAsJsonObject();
				if (Data.str(v, "type").equals(p.get("type"))
						&& (newest == null || compareVersions(Data.str(v, "version"), Data.str(newest, "version")) > 0)) {
					newest = v;
				}
			}
			if (newest == null || compareVersions(p.get("versions"), Data.str(newest, "version")) >= 0) {
				return "0";
			}
			return Data.str(newest, "url");
		});
		s.files("apk/", "apk");

		// M_airstate: userId -> "0" for an unknown user, else the AirStatus of the user's plane
		// (id, planeType, serialNumber, status "1" 停场 / "2" 保养中 / "3" 正在执行任务, images); {} when the user has no plane.
		s.route("plane/getPlaneStatus.do", p -> {
			JsonObject u = d.user(p.get("userId"));
			if (u == null) {
				return "0";
			}
			JsonObject status = new JsonObject();
			JsonObject plane = Data.find(d.list("accounts", "planes"), "id", Data.str(u, "planeId"));
			if (plane != null) {
				for (String f : new String[] { "id", "planeType", "serialNumber", "status", "images" }) {
					if (plane.has(f)) {
						status.add(f, plane.get(f));
					}
				}
			}
			return Data.json(status);
		});

		// M_forgetpw, get a code: type "1" + loginId (phone) or type "2" + email -> "1" bad input, "2" no such user,
		// else the GetCodeInfo bean {num, afterDate} of a fresh code ("yyyy-MM-dd HH:mm:ss", codeMinutes from now).
		s.route("user/GetCodeServlet20141202.do", p -> {
			String account = account(p);
			if (account == null) {
				return "1";
			}
			if (accountUser(d, p.get("type"), account) == null) {
				return "2";
			}
			return newCode(d, "reset", account);
		});

		// M_forgetpw, reset: loginId | email, type, newPassword (MD5 hex), afterDate of the code it got (the code itself is checked
		// by the screen) -> "2" no such user, "3" no code with that afterDate or the code has expired, "0" bad input, "1" password changed.
		s.route("user/resetPassword20141202.do", p -> {
			String account = account(p);
			if (account == null) {
				return "0";
			}
			JsonObject u = accountUser(d, p.get("type"), account);
			if (u == null) {
				return "2";
			}
			JsonObject code = validCode(d, "reset", account, p.get("afterDate"));
			if (code == null) {
				return "3";
			}
			String password = p.get("newPassword");
			if (password == null || password.isEmpty()) {
				return "0";
			}
			u.addProperty("password", password);
			d.list("accounts", "codes").remove(code);
			return "1";
		});

		// M_zhuce_welcome1: the page URLs (registerHtml, protocolHtml, termsHtml, copyrightHtml), phone, email and copyToEmail -> "0" when there are none.
		s.route("company/GetContactInfoServlet.do", p -> {
			JsonObject info = d.file("accounts").getAsJsonObject("contactInfo");
			return info == null ? "0" : Data.json(info);
		});

		// M_zhuce, get a code: type "1" + loginId (phone) or type "2" + email -> "1" bad input, "2" the name is taken, else {num, afterDate}.
		s.route("user/testGetCode20141202.do", p -> {
			String account = account(p);
			if (account == null) {
				return "1";
			}
			if (taken(d, account)) {
				return "2";
			}
			return newCode(d, "register", account);
		});

		// M_zhuce, register: loginId | email, type, password (MD5 hex), afterDate, and the CompanyUser fields operator, fax,
		// businessLicense, companyAuthorization -> "2" the name is taken, "3" no code with that afterDate or it has expired,
		// "0" bad input, "1" added as a non-member under review (type "1", isAll "1") who logs in with the phone or e-mail.
		s.route("user/register20141202.do", p -> {
			String account = account(p);
			String password = p.get("password");
			if (account == null || password == null || password.isEmpty()) {
				return "0";
			}
			if (taken(d, account)) {
				return "2";
			}
			JsonObject code = validCode(d, "register", account, p.get("afterDate"));
			if (code == null) {
				return "3";
			}
			String operator = p.containsKey("operator") ? p.get("operator") : "";
			JsonObject u = new JsonObject();
			u.addProperty("id", Data.nextId(d.users()));
			u.addProperty("loginId", account);
			u.addProperty("email", "2".equals(p.get("type")) ? account : "");
			u.addProperty("password", password);
			u.addProperty("username", operator.isEmpty() ? account : operator);
			u.addProperty("sex", "");
			u.addProperty("type", "1");
			u.addProperty("isAll", "1");
			u.addProperty("planeId", "");
			for (String f : new String[] { "operator", "fax", "businessLicense", "companyAuthorization" }) {
				u.addProperty(f, p.containsKey(f) ? p.get(f) : "");
			}
			d.users().add(u);
			d.list("accounts", "codes").remove(code);
			return "1";
		});
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/** The phone (type "1", loginId) or e-mail (type "2", email) a code request names, or null when the request is bad. */
	private static String account(Map<String, String> p) {
		String type = p.get("type");
		String account = "1".equals(type) ? p.get("loginId") : "2".equals(type) ? p.get("email") : null;
		return account == null || account.trim().isEmpty() ? null : account.trim();
	}

	/** The user whose phone (type "1") or e-mail (type "2") it is, or null. */
	private static JsonObject accountUser(Data d, String type, String account) {
		return Data.find(d.users(), "1".equals(type) ? "loginId" : "email", account);
	}

	/** Whether a user already logs in with, or has, that phone or e-mail. */
	private static boolean taken(Data d, String account) {
		return Data.find(d.users(), "loginId", account) != null || Data.find(d.users(), "email", account) != null;
	}

	/** Sends a fresh 6-digit code for the account (replacing an earlier one for the same use) and returns {num, afterDate}. */
	private static String newCode(Data d, String use, String account) {
		JsonArray codes = d.list("accounts", "codes");
		for (JsonObject c : Data.findAll(codes, "account", account)) {
			if (Data.str(c, "use").equals(use)) {
				codes.remove(c);
			}
		}
		int minutes = d.file("accounts").has("codeMinutes") ? d.file("accounts").get("codeMinutes").getAsInt() : 10;
		JsonObject c = new JsonObject();
		c.addProperty("use", use);
		c.addProperty("account", account);
		c.addProperty("num", String.format("%06d", RANDOM.nextInt(1000000)));
		c.addProperty("afterDate", new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + minutes * 60000L)));
		codes.add(c);
		JsonObject reply = new JsonObject();
		reply.add("num", c.get("num"));
		reply.add("afterDate", c.get("afterDate"));
		return Data.json(reply);
	}

	/** The code sent to the account for that use with that afterDate, if it has not expired; else null. */
	private static JsonObject validCode(Data d, String use, String account, String afterDate) throws ParseException {
		for (JsonObject c : Data.findAll(d.list("accounts", "codes"), "account", account)) {
			if (Data.str(c, "use").equals(use) && Data.str(c, "afterDate").equals(afterDate)) {
				return new SimpleDateFormat(TIME).parse(afterDate).after(new Date()) ? c : null;
			}
		}
		return null;
	}

	/** Compares dotted version numbers part by part ("1.0" < "2.0", "1" < "1.1"); a missing or non-numeric part counts 0. */
	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i), part(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
