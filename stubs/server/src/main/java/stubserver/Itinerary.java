// Stub server route group Itinerary: charter inquiry, custom itinerary legs, trips (seed data/itinerary.json).
// Seed arrays: ratios (the exchange ratio between two plane types, bean.ZhiHuanInfo fields; model / model2 are planeType
// values of data/accounts.json's planes) and inquiries (charter inquiries, filled by AddCharterInquiryServlet.do).
// Planes: data.list("accounts", "planes"); bearingNumber is a plane's seat count, image its own picture.
// A leg posted to plane/addJourney.do becomes a pending trip in data.list("personal", "trips") (group Personal's my trips).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class Itinerary {

	private static final String[] PLANE_INFO = { "id", "planeType", "serialNumber", "bearingNumber", "maximumCruisingSpeed",
			"maximumRange", "highestCruisingAltitude", "cabinAltitude", "biggestPassengerWidth", "lengthCabin", "cabinVolume",
			"kofferraumvolumen", "planeLength", "planeHight", "aeroplaneSpan" };

	static void register(StubServer s) {
		Data d = s.data;

		// M01_journey_arrange1: userId, startSite, endSite (site ids), startTime, peersNumber -> stored as the user's
		// charter inquiry, "1"; "0" for an unknown user or site or a bad time.
		s.route("user/AddCharterInquiryServlet.do", p -> {
			if (d.user(p.get("userId")) == null || site(d, p.get("startSite")) == null || site(d, p.get("endSite")) == null
					|| !isTime(p.get("startTime"))) {
				return "0";
			}
			JsonArray inquiries = d.list("itinerary", "inquiries");
			JsonObject inquiry = new JsonObject();
			inquiry.addProperty("id", Data.nextId(inquiries));
			for (String f : new String[] { "userId", "startSite", "endSite", "startTime", "peersNumber" }) {
				inquiry.addProperty(f, p.get(f));
			}
			inquiries.add(inquiry);
			return "1";
		});

		// M01_xuanze_air: userId, personNum (the largest party over the legs) -> bean.JourneyStateDTO: the user's own
		// plane (myPlane, its pictures in myImgList, whether or not it has the seats; status true when it has not)
		// and the other planes with at least personNum seats; "0" for an unknown user.
		s.route("plane/getJourneyState.do", p -> {
			JsonObject u = d.user(p.get("userId"));
			if (u == null) {
				return "0";
			}
			int personNum = number(p.get("personNum"));
			JsonObject state = new JsonObject();
			JsonArray others = new JsonArray();
			JsonObject own = null;
			for (JsonElement e : d.list("accounts", "planes")) {
				JsonObject plane = e.getAsJsonObject();
				if (Data.str(plane, "id").equals(Data.str(u, "planeId"))) {
					own = plane;
				} else if (number(Data.str(plane, "bearingNumber")) >= personNum) {
					others.add(planeJourney(plane));
				}
			}
			state.addProperty("status", own == null || number(Data.str(own, "bearingNumber")) < personNum);
			if (own != null) {
				state.add("myPlane", planeJourney(own));
				state.add("myImgList", own.has("images") ? own.get("images") : new JsonArray());
			}
			state.add("otherPlanes", others);
			return Data.json(state);
		});

		// M01_xuanze_list: fid (the user's plane), sid (the chosen plane) -> the bean.ZhiHuanInfo ratio between their
		// types, or "0" when there is none.
		s.route("user/getPlaneModelRepl.do", p -> {
			JsonObject from = Data.find(d.list("accounts", "planes"), "id", p.get("fid"));
			JsonObject to = Data.find(d.list("accounts", "planes"), "id", p.get("sid"));
			if (from == null || to == null) {
				return "0";
			}
			for (JsonObject r : Data.findAll(d.list("itinerary", "ratios"), "model", Data.str(from, "planeType"))) {
				if (Data.str(r, "model2").equals(Data.str(to, "planeType"))) {
					return Data.json(r);
				}
			}
			return "0";
		});

		// M01_air_content1: planeId -> bean.OtherPlane (plane: the bean.Plane figures, images: its pictures); "0" when
		// there is no such plane.
		s.route("plane/GetOtherPlanInfoServlet.do", p -> {
			JsonObject plane = Data.find(d.list("accounts", "planes"), "id", p.get("planeId"));
			if (plane == null) {
				return "0";
			}
			JsonObject info = new JsonObject();
			for (String f : PLANE_INFO) {
				if (plane.has(f)) {
					info.add(f, plane.get(f));
				}
			}
			JsonObject other = new JsonObject();
			other.add("plane", info);
			other.add("images", plane.has("images") ? plane.get("images") : new JsonArray());
			return Data.json(other);
		});

		// M01_journey_arrange: userId, plane, startPosition, endPosition (site ids), startTime, peersNumber -> "1", the
		// leg stored as the user's pending trip (bean.Journey fields + userId, state "0"; type "1" on the user's own
		// plane, "2" on another); "0" for an unknown user, plane or site or a bad time.
		s.route("plane/addJourney.do", p -> {
			JsonObject u = d.user(p.get("userId"));
			JsonObject plane = Data.find(d.list("accounts", "planes"), "id", p.get("plane"));
			JsonObject start = site(d, p.get("startPosition"));
			JsonObject end = site(d, p.get("endPosition"));
			if (u == null || plane == null || start == null || end == null || !isTime(p.get("startTime"))) {
				return "0";
			}
			JsonArray trips = d.list("personal", "trips");
			JsonObject trip = new JsonObject();
			trip.addProperty("id", Data.nextId(trips));
			trip.addProperty("userId", Data.str(u, "id"));
			trip.addProperty("state", "0");
			trip.addProperty("type", Data.str(plane, "id").equals(Data.str(u, "planeId")) ? "1" : "2");
			trip.addProperty("suggest", 0);
			trip.addProperty("img", Data.str(plane, "image"));
			trip.addProperty("planeType", Data.str(plane, "planeType"));
			trip.addProperty("startPosition", Data.str(start, "name"));
			trip.addProperty("endPosition", Data.str(end, "name"));
			trip.addProperty("startTime", p.get("startTime"));
			trips.add(trip);
			return "1";
		});
	}

	/** A plane as bean.PlaneJourneyDTO (planeId, personNum = its seats, image, planeType). */
	private static JsonObject planeJourney(JsonObject plane) {
		JsonObject o = new JsonObject();
		o.addProperty("planeId", Data.str(plane, "id"));
		o.addProperty("personNum", Data.str(plane, "bearingNumber"));
		o.addProperty("image", Data.str(plane, "image"));
		o.addProperty("planeType", Data.str(plane, "planeType"));
		return o;
	}

	/** The airport site with that id (group Sites' data), or null. */
	private static JsonObject site(Data d, String id) {
		return Data.find(d.list("sites", "sites"), "id", id);
	}

	/** Whether the time reads as "yyyy-MM-dd HH:mm" (the app's form; seconds may follow). */
	private static boolean isTime(String time) {
		try {
			new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time == null ? "" : time);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/** A whole number, 0 when there is none. */
	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
