// Stub server route group Accounts: login, register, password reset, versions, plane status, contact info.
// Seed: data/users.json (users, shared by all groups; "password" = MD5 hex as M_Login sends it) and data/accounts.json (versions, planes).
// Seed logins (loginId / plain password): 13800000001 / 111111 (member, approved), 13800000002 / 222222 (member, isAll "0" incomplete),
// 13800000003 / 333333 (member, isAll "2" rejected), 13800000004 / 444444 (member, isAll "1" under review), 13800000005 / 555555 (non-member, type "1").
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
