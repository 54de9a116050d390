// Stub server route group Leasing: the finance-lease request (seed data/leasing.json: cycleList, scaleList, planeBrandList,
// planeModels {id, name, brandId}, kefuPhoneList, requests = the requests sent).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Leasing {

	static void register(StubServer s) {
		Data d = s.data;

		// M_addzulinActivity: the ZuLinTypeInfo bean (cycleList, scaleList, planeBrandList, planeModelZlList with each model's
		// planeBrand, kefuPhoneList).
		s.route("scale/getScale.do", p -> {
			JsonArray models = new JsonArray();
			for (JsonObject m : Data.rows(d.list("leasing", "planeModels"))) {
				JsonObject model = new JsonObject();
				model.add("id", m.get("id"));
				model.add("name", m.get("name"));
				model.add("planeBrand", Data.find(d.list("leasing", "planeBrandList"), "id", Data.str(m, "brandId")));
				models.add(model);
			}
			JsonObject info = new JsonObject();
			info.add("cycleList", d.list("leasing", "cycleList"));
			info.add("scaleList", d.list("leasing", "scaleList"));
			info.add("planeBrandList", d.list("leasing", "planeBrandList"));
			info.add("planeModelZlList", models);
			info.add("kefuPhoneList", d.list("leasing", "kefuPhoneList"));
			return Data.json(info);
		});

		// M_addzhulin_dialogActivity: brandModel, scale, cycle, planeDate, phoneNum, mailAddress, planeType ("境内"/"境外")
		// -> stored as a leasing request, "1"; "0" when one is missing.
		s.route("mail/getMail.do", p -> {
			JsonArray requests = d.list("leasing", "requests");
			JsonObject r = new JsonObject();
			r.addProperty("id", Data.nextId(requests));
			for (String f : new String[] { "brandModel", "scale", "cycle", "planeDate", "phoneNum", "mailAddress", "planeType" }) {
				String v = p.get(f);
				if (v == null || v.isEmpty()) {
					return "0";
				}
				r.addProperty(f, v);
			}
			r.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			requests.add(r);
			return "1";
		});
	}
}
