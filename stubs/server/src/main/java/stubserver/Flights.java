// Stub server route group Flights: special-price repositioning flights and favourite places (seed data/flights.json).
// Seed: data/flights.json "flights" (AdjustableMachineInformation's fields; offSite/landingSite are site names of data/sites.json,
// flightNumber = seats left, adjustableMachineState "0" = on sale, else sold out), "likes" (id = likeId, userId, siteId; at most 3
// a user) and "bookings" (id, adjustableId, userId, time), which the bookings fill.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Flights {

	static void register(StubServer s) {
		Data d = s.data;

		// M061_new, M06_zixun_youke, M06_zixun_sousuo (type "0", optional offSite/landingSite site ids) and M062_changyong
		// (type "1", loveSite = comma-joined site ids: flights from or to them; none sent = none): the flights released by
		// updateTime, newest first, page (from 1) of 10.
		s.route("plane/getInformation.do", p -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			String updateTime = p.get("updateTime");
			String off = siteName(d, p.get("offSite"));
			String landing = siteName(d, p.get("landingSite"));
			Set<String> love = new HashSet<String>();
			if ("1".equals(p.get("type"))) {
				if (p.get("loveSite") == null) {
					return "[]";
				}
				for (String id : p.get("loveSite").split(",")) {
					love.add(siteName(d, id.trim()));
				}
			}
			for (JsonObject f : Data.rows(d.list("flights", "flights"))) {
				if ((updateTime != null && !updateTime.isEmpty() && Data.str(f, "releaseTime").compareTo(updateTime) > 0)
						|| (off != null && !off.equals(Data.str(f, "offSite")))
						|| (landing != null && !landing.equals(Data.str(f, "landingSite")))
						|| ("1".equals(p.get("type")) && !love.contains(Data.str(f, "offSite")) && !love.contains(Data.str(f, "landingSite")))) {
					continue;
				}
				rows.add(f);
			}
			rows.sort((a, b) -> Data.str(b, "releaseTime").compareTo(Data.str(a, "releaseTime")));
			int page = 1;
			try {
				page = Integer.parseInt(p.get("page"));
			} catch (NumberFormatException e) {
				// no page sent: the first
			}
			return Data.json(Data.page(rows, page - 1));
		});

		// M062_changyong: the user's favourite cities as Changyong (id = site id, likeId, name).
		s.route("user/getAdjustableMachineLike.do", p -> {
			JsonArray out = new JsonArray();
			for (JsonObject like : Data.findAll(d.list("flights", "likes"), "userId", p.get("userId"))) {
				JsonObject c = new JsonObject();
				c.addProperty("id", Data.str(like, "siteId"));
				c.addProperty("likeId", Data.str(like, "id"));
				c.addProperty("name", siteName(d, Data.str(like, "siteId")));
				out.add(c);
			}
			return Data.json(out);
		});

		// M062_changyong: adds a favourite city (likeId "") or puts siteId in the user's record likeId: "1", or "0".
		s.route("plane/addAdjustableMachineLike.do", p -> {
			JsonArray likes = d.list("flights", "likes");
			String userId = p.get("userId");
			if (d.user(userId) == null || siteName(d, p.get("siteId")) == null) {
				return "0";
			}
			List<JsonObject> mine = Data.findAll(likes, "userId", userId);
			for (JsonObject like : mine) {
				if (Data.str(like, "siteId").equals(p.get("siteId"))) {
					return "0";
				}
			}
			String likeId = p.get("likeId");
			if (likeId == null || likeId.isEmpty()) {
				if (mine.size() >= 3) {
					return "0";
				}
				JsonObject like = new JsonObject();
				like.addProperty("id", Data.nextId(likes));
				like.addProperty("userId", userId);
				like.addProperty("siteId", p.get("siteId"));
				likes.add(like);
				return "1";
			}
			JsonObject like = Data.find(likes, "id", likeId);
			if (like == null || !userId.equals(Data.str(like, "userId"))) {
				return "0";
			}
			like.addProperty("siteId", p.get("siteId"));
			return "1";
		});

		// M062_changyong: deletes the favourite likeId: "1", "-1" when there is none (already deleted), "0" when none is named.
		s.route("plane/delAdjustableMachineLike.do", p -> {
			String likeId = p.get("likeId");
			if (likeId == null || likeId.isEmpty()) {
				return "0";
			}
			JsonArray likes = d.list("flights", "likes");
			JsonObject like = Data.find(likes, "id", likeId);
			if (like == null) {
				return "-1";
			}
			likes.remove(like);
			return "1";
		});

		// The buy check (type "1", the list screens) and the booking (type "2", M06_zixun_content) of flight adjustableId by
		// userId: "-1" unknown flight, user or type; "3" past its endTime; "2" sold out or no seats left; else "1", and a
		// booking takes a seat (the last one makes the flight sold out) and is recorded.
		s.route("user/UpdateAdjustableMachineServlet.do", p -> {
			JsonObject f = Data.find(d.list("flights", "flights"), "id", p.get("adjustableId"));
			String type = p.get("type");
			if (f == null || d.user(p.get("userId")) == null || !Arrays.asList("1", "2").contains(type)) {
				return "-1";
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			if (!Data.str(f, "endTime").isEmpty() && Data.str(f, "endTime").compareTo(now) < 0) {
				return "3";
			}
			int seats = Integer.parseInt(Data.str(f, "flightNumber"));
			if (!"0".equals(Data.str(f, "adjustableMachineState")) || seats <= 0) {
				return "2";
			}
			if (type.equals("2")) {
				seats--;
				f.addProperty("flightNumber", String.valueOf(seats));
				if (seats == 0) {
					f.addProperty("adjustableMachineState", "1");
				}
				JsonArray bookings = d.list("flights", "bookings");
				JsonObject b = new JsonObject();
				b.addProperty("id", Data.nextId(bookings));
				b.addProperty("adjustableId", p.get("adjustableId"));
				b.addProperty("userId", p.get("userId"));
				b.addProperty("time", now);
				bookings.add(b);
			}
			return "1";
		});
	}

	/** The name of site id in data/sites.json, or null (also for no id). */
	static String siteName(Data d, String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		JsonObject site = Data.find(d.list("sites", "sites"), "id", id);
		return site == null ? null : Data.str(site, "name");
	}
}
