// Stub server route group Reminders: reminders and system notices (seed data/reminders.json).
// Seed: "notices" (system notices as QiTaRemind: id, remindTitle, content, createTime; a type "1" push carries the notice id) and
// "flightNotices" (special-flight notices sent: id, adjustableId = a flight of data/flights.json, createTime; a type "4" push
// carries the flight id). Notice ids (101...) differ from flight ids, as the app keeps both kinds of push in one table by id.
// The hub's bill and trip rows count data/personal.json: "bills" (payState "0" = unpaid) and "trips" (state "2" = confirmed).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Reminders {

	static void register(StubServer s) {
		Data d = s.data;

		// M03_tixing: the user's reminders as RemendInfo: type "2" the unpaid bills, type "3" the confirmed trips, each with
		// num = how many and remindTime = the newest one's time (bill dateTime, trip startTime; none = null); "0" for no such user.
		s.route("user/remind.do", p -> {
			if (d.user(p.get("userId")) == null) {
				return "0";
			}
			JsonArray out = new JsonArray();
			out.add(remind("2", d.list("personal", "bills"), p.get("userId"), "payState", "0", "dateTime"));
			out.add(remind("3", d.list("personal", "trips"), p.get("userId"), "state", "2", "startTime"));
			return Data.json(out);
		});

		// M035_qita (type "1", systemRemindId) and M03_tixing_tiaoji (type "2", adjustableId): the notices whose ids the app got
		// by push (comma-joined; none sent = all notices), every one of them newest first, unpaged (the screens ask for no page).
		// Type 1 answers the notices (QiTaRemind), type 2 the notified flights (AdjustableMachineInformation); another type "0".
		s.route("user/GetSystemRemindServlet.do", p -> {
			String type = p.get("type");
			String ids = "1".equals(type) ? p.get("systemRemindId") : p.get("adjustableId");
			if (!Arrays.asList("1", "2").contains(type)) {
				return "0";
			}
			List<String> pushed = ids == null ? null : Arrays.asList(ids.split(","));
			List<JsonObject> notices = Data.rows(d.list("reminders", type.equals("1") ? "notices" : "flightNotices"));
			notices.sort((a, b) -> Data.str(b, "createTime").compareTo(Data.str(a, "createTime")));
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject n : notices) {
				String id = Data.str(n, type.equals("1") ? "id" : "adjustableId");
				JsonObject row = type.equals("1") ? n : Data.find(d.list("flights", "flights"), "id", id);
				if ((pushed == null || pushed.contains(id)) && row != null) {
					rows.add(row);
				}
			}
			return Data.json(rows);
		});
	}

	/** A RemendInfo of type: how many of the user's rows have field = value, and the newest timeField among them. */
	private static JsonObject remind(String type, JsonArray rows, String userId, String field, String value, String timeField) {
		int num = 0;
		String newest = null;
		for (JsonObject o : Data.findAll(rows, "userId", userId)) {
			if (value.equals(Data.str(o, field))) {
				num++;
				if (newest == null || Data.str(o, timeField).compareTo(newest) > 0) {
					newest = Data.str(o, timeField);
				}
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("type", type);
		r.addProperty("num", String.valueOf(num));
		r.addProperty("remindTime", newest);
		return r;
	}
}
