// Stub server route group Personal: the personal page: trips, trip feedback, bills, remaining hours, crew preferences, favourites (seed data/personal.json).
// Seed arrays: trips (bean.Journey fields + userId, state "0" pending / "2" confirmed / "3" history, as myTrip.do's type), suggests (bean.Feedback
// fields + userId), bills (bean.ZhangDan fields + userId), surplus (bean.Surplus fields + userId), maintenance (the crew: bean.Maintenance fields + type
// "1" cabin crew / "2" captain), preferences (userId, maintenanceType, maintenanceId), favourites (bean.EnshrineInfo fields + userId, aboutUsId).
// Favourites are saved from the About group's items (data/about.json, arrays aboutUs and recruit).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Personal {

	static final String[] JOURNEY = { "id", "type", "suggest", "img", "planeType", "startPosition", "endPosition", "startTime" };
	static final String[] FEEDBACK = { "id", "journeyId", "attitude", "receptionAttitude", "cleanliness", "flightPersonnel", "other" };
	static final String[] RATINGS = { "attitude", "receptionAttitude", "cleanliness", "flightPersonnel" };
	static final String[] BILL = { "id", "dateTime", "initially", "endPlace", "numberPeople", "discountPrice", "planeType", "payState",
			"surplus", "changePay", "otherPay", "allPay", "planePicture", "htmlUrl", "internationalization" };
	static final String[] SURPLUS = { "balance", "timeNum", "rank", "year", "surplusTimeDtoList" };
	static final String[] MAINTENANCE = { "id", "name", "picture", "planeType" };
	static final String[] ENSHRINE = { "enshrineId", "title", "createTime", "htmlUrl", "images" };

	static void register(StubServer s) {
		Data d = s.data;

		// M021_xingcheng / M033_xingcheng: page (from 1), userId, type ("0" pending, "2" confirmed, "3" history) -> that page of the
		// user's trips in that state, by start time, as Journey beans.
		s.route("user/myTrip.do", p -> {
			List<JsonObject> trips = new ArrayList<JsonObject>();
			for (JsonObject t : Data.findAll(d.list("personal", "trips"), "userId", p.get("userId"))) {
				if (Data.str(t, "state").equals(p.get("type"))) {
					trips.add(t);
				}
			}
			trips.sort(Comparator.comparing(t -> Data.str(t, "startTime")));
			return Data.json(pick(Data.page(trips, page(p) - 1), JOURNEY));
		});

		// M0221_journey_content: journeyId, userId -> "1" and the user's pending trip is confirmed, "0" when there is none.
		s.route("user/EnSureTrip.do", p -> {
			JsonObject t = pendingTrip(d, p);
			if (t == null) {
				return "0";
			}
			t.addProperty("state", "2");
			return "1";
		});

		// M0221_journey_content: journeyId, userId -> "1" and the user's pending trip is removed, "0" when there is none.
		s.route("user/DelJourneyServlet.do", p -> {
			JsonObject t = pendingTrip(d, p);
			if (t == null) {
				return "0";
			}
			d.list("personal", "trips").remove(t);
			return "1";
		});

		// M05_jianyi: journeyId, userId, the four ratings, other -> "1" and the trip is marked suggested; "0" for an empty suggestion,
		// a trip that is not the user's or one already suggested.
		s.route("company/saveSuggest.do", p -> {
			JsonObject t = Data.find(d.list("personal", "trips"), "id", p.get("journeyId"));
			String other = p.get("other") == null ? "" : p.get("other").trim();
			if (t == null || !Data.str(t, "userId").equals(p.get("userId")) || Data.str(t, "suggest").equals("1") || other.isEmpty()) {
				return "0";
			}
			JsonArray suggests = d.list("personal", "suggests");
			JsonObject f = new JsonObject();
			f.addProperty("id", Data.nextId(suggests));
			f.addProperty("journeyId", Data.str(t, "id"));
			f.addProperty("userId", Data.str(t, "userId"));
			for (String r : RATINGS) {
				f.addProperty(r, p.get(r) == null || p.get(r).isEmpty() ? "0" : p.get(r));
			}
			f.addProperty("other", other);
			suggests.add(f);
			t.addProperty("suggest", 1);
			return "1";
		});

		// M05_jianyi: journeyId -> the Feedback sent for that trip, "0" when none was sent.
		s.route("company/getSuggest.do", p -> {
			JsonObject f = Data.find(d.list("personal", "suggests"), "journeyId", p.get("journeyId"));
			return f == null ? "0" : Data.json(pick(f, FEEDBACK));
		});

		// M031_zhangdan: page (from 1), userId, payState ("0" unpaid / "1" paid, optional) -> that page of the user's bills as ZhangDan beans.
		s.route("user/getBill.do", p -> {
			List<JsonObject> bills = new ArrayList<JsonObject>();
			for (JsonObject b : Data.findAll(d.list("personal", "bills"), "userId", p.get("userId"))) {
				if (p.get("payState") == null || Data.str(b, "payState").equals(p.get("payState"))) {
					bills.add(b);
				}
			}
			return Data.json(pick(Data.page(bills, page(p) - 1), BILL));
		});

		// M032_xiaoshi: userId -> the user's contract years (Surplus beans, hours used by month), [] when there are none.
		s.route("user/surplusTime.do", p -> Data.json(pick(Data.findAll(d.list("personal", "surplus"), "userId", p.get("userId")), SURPLUS)));

		// M024_xihao (GET, userId in the query) -> "0" for an unknown user, else the PersonalPreference: crew (type 1) and planeCaptain (type 2).
		s.route("user/getPersonalPreference.do", p -> {
			if (d.user(p.get("userId")) == null) {
				return "0";
			}
			JsonObject pp = new JsonObject();
			pp.add("crew", preferred(d, p.get("userId"), "1"));
			pp.add("planeCaptain", preferred(d, p.get("userId"), "2"));
			return Data.json(pp);
		});

		// M024_xihao (through Util.httpPost2): userId, maintenanceId, maintenanceType -> "1" and the preference is removed, "0" when it is gone.
		s.route("user/delPersonalPreference.do", p -> {
			JsonObject pref = preference(d, p);
			if (pref == null) {
				return "0";
			}
			d.list("personal", "preferences").remove(pref);
			return "1";
		});

		// KongjieDetailActivity: type ("1" cabin crew, "2" captain) -> the people of that kind as Maintenance beans.
		s.route("user/GetMaintenanceServlet.do",
				p -> Data.json(pick(Data.findAll(d.list("personal", "maintenance"), "type", p.get("type")), MAINTENANCE)));

		// KongjieDetailActivity: maintenanceType, userId, maintenanceId -> "3" when the user already prefers that person, "1" when it is added,
		// "0" for an unknown user or person.
		s.route("user/addPersonalPreference.do", p -> {
			JsonObject m = Data.find(d.list("personal", "maintenance"), "id", p.get("maintenanceId"));
			if (d.user(p.get("userId")) == null || m == null || !Data.str(m, "type").equals(p.get("maintenanceType"))) {
				return "0";
			}
			if (preference(d, p) != null) {
				return "3";
			}
			JsonArray prefs = d.list("personal", "preferences");
			JsonObject pref = new JsonObject();
			pref.addProperty("id", Data.nextId(prefs));
			pref.addProperty("userId", p.get("userId"));
			pref.addProperty("maintenanceType", p.get("maintenanceType"));
			pref.addProperty("maintenanceId", p.get("maintenanceId"));
			prefs.add(pref);
			return "1";
		});

		// M025_shoucang: userId -> the user's saved items as EnshrineInfo beans.
		s.route("user/GetEnshrineServlet.do", p -> Data.json(pick(Data.findAll(d.list("personal", "favourites"), "userId", p.get("userId")), ENSHRINE)));

		// M025_shoucang_content: enshrineId -> "1" and the saved item is removed, "0" when there is none, "-1" without an id.
		s.route("user/DelEnshrineServlet.do", p -> {
			if (p.get("enshrineId") == null || p.get("enshrineId").isEmpty()) {
				return "-1";
			}
			JsonObject e = Data.find(d.list("personal", "favourites"), "enshrineId", p.get("enshrineId"));
			if (e == null) {
				return "0";
			}
			d.list("personal", "favourites").remove(e);
			return "1";
		});

		// M09_about_content: aboutUsId, userId -> "1" and the item is saved for the user, "2" when it already is, "0" for an unknown user or
		// item, "-1" without them.
		s.route("user/saveEnshrineServlet.do", p -> {
			String id = p.get("aboutUsId");
			String userId = p.get("userId");
			if (id == null || id.isEmpty() || userId == null || userId.isEmpty()) {
				return "-1";
			}
			JsonObject item = Data.find(d.list("about", "aboutUs"), "id", id);
			if (item == null) {
				item = Data.find(d.list("about", "recruit"), "id", id);
			}
			if (item == null || d.user(userId) == null) {
				return "0";
			}
			JsonArray enshrines = d.list("personal", "favourites");
			for (JsonObject e : Data.findAll(enshrines, "userId", userId)) {
				if (Data.str(e, "aboutUsId").equals(id)) {
					return "2";
				}
			}
			JsonObject e = new JsonObject();
			e.addProperty("enshrineId", nextEnshrineId(enshrines));
			e.addProperty("userId", userId);
			e.addProperty("aboutUsId", id);
			e.addProperty("title", Data.str(item, "title"));
			e.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			e.addProperty("htmlUrl", Data.str(item, "htmlUrl"));
			e.add("images", item.has("aboutUsPictureList") ? item.get("aboutUsPictureList").deepCopy() : new JsonArray());
			enshrines.add(e);
			return "1";
		});
	}

	/** The 1-based page a screen sends (1 when it sends none). */
	private static int page(Map<String, String> p) {
		try {
			return Math.max(1, Integer.parseInt(p.get("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** The user's pending trip named by journeyId, or null. */
	private static JsonObject pendingTrip(Data d, Map<String, String> p) {
		JsonObject t = Data.find(d.list("personal", "trips"), "id", p.get("journeyId"));
		if (t == null || !Data.str(t, "userId").equals(p.get("userId")) || !Data.str(t, "state").equals("0")) {
			return null;
		}
		return t;
	}

	/** The preference row of userId / maintenanceType / maintenanceId, or null. */
	private static JsonObject preference(Data d, Map<String, String> p) {
		for (JsonObject pref : Data.findAll(d.list("personal", "preferences"), "userId", p.get("userId"))) {
			if (Data.str(pref, "maintenanceType").equals(p.get("maintenanceType"))
					&& Data.str(pref, "maintenanceId").equals(p.get("maintenanceId"))) {
				return pref;
			}
		}
		return null;
	}

	/** The people of one kind that the user prefers, as Maintenance beans, in the order they were added. */
	private static JsonArray preferred(Data d, String userId, String type) {
		JsonArray out = new JsonArray();
		for (JsonObject pref : Data.findAll(d.list("personal", "preferences"), "userId", userId)) {
			JsonObject m = Data.find(d.list("personal", "maintenance"), "id", Data.str(pref, "maintenanceId"));
			if (m != null && Data.str(pref, "maintenanceType").equals(type)) {
				out.add(pick(m, MAINTENANCE));
			}
		}
		return out;
	}

	private static String nextEnshrineId(JsonArray enshrines) {
		long max = 0;
		for (JsonElement e : enshrines) {
			max = Math.max(max, Long.parseLong(Data.str(e.getAsJsonObject(), "enshrineId")));
		}
		return String.valueOf(max + 1);
	}

	/** A copy of the object with only the bean's fields. */
	private static JsonObject pick(JsonObject o, String[] fields) {
		JsonObject out = new JsonObject();
		for (String f : fields) {
			if (o.has(f)) {
				out.add(f, o.get(f));
			}
		}
		return out;
	}

	private static JsonArray pick(Iterable<? extends JsonElement> rows, String[] fields) {
		JsonArray out = new JsonArray();
		for (JsonElement o : rows) {
			out.add(pick(o.getAsJsonObject(), fields));
		}
		return out;
	}
}
