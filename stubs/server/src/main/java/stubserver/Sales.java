// Stub server route group Sales: new and used aircraft for sale, the brand and model lists of their filters, and the club's events (seed data/sales.json).
// Seed: "brands" {id, name}; "models" {id, name, brandId}; "sales" (type "1" new, "2" used; brandId, modelId; then the AircraftSales fields);
// "activities" (the Activities fields, plus userType: "0" = shown to members only, "" = shown to everyone).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Sales {

	static void register(StubServer s) {
		Data d = s.data;

		// M071_newplane (type 1) and M072_oldplane (type 2), newest first, as AircraftSales with planeBrand/planeModel objects.
		// The list sends planeBrand / planeModel (ids, when chosen), updateTime (rows added after it are left out, so the
		// pages of one listing agree) and page (from 1, 10 a page). The text search sends planeType (found in the brand or
		// the model name) and no page, and gets every match.
		s.route("plane/aircraftSales.do", p -> {
			String text = p.get("planeType") == null ? null : p.get("planeType").trim().toLowerCase();
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : Data.findAll(d.list("sales", "sales"), "type", p.get("type"))) {
				JsonObject brand = idName(Data.find(d.list("sales", "brands"), "id", Data.str(o, "brandId")));
				JsonObject model = idName(Data.find(d.list("sales", "models"), "id", Data.str(o, "modelId")));
				if (p.containsKey("planeBrand") && !p.get("planeBrand").equals(Data.str(o, "brandId"))
						|| p.containsKey("planeModel") && !p.get("planeModel").equals(Data.str(o, "modelId"))
						|| p.containsKey("updateTime") && Data.str(o, "createTime").compareTo(p.get("updateTime")) > 0
						|| text != null && !Data.str(brand, "name").toLowerCase().contains(text)
								&& !Data.str(model, "name").toLowerCase().contains(text)) {
					continue;
				}
				JsonObject r = o.deepCopy();
				r.remove("type");
				r.remove("brandId");
				r.remove("modelId");
				r.add("planeBrand", brand);
				r.add("planeModel", model);
				rows.add(r);
			}
			rows.sort(Comparator.comparing((JsonObject o) -> Data.str(o, "createTime")).reversed());
			if (!p.containsKey("page")) {
				return Data.json(Data.slice(rows, 0, rows.size()));
			}
			return Data.json(Data.page(rows, Integer.parseInt(p.get("page")) - 1));
		});

		// The filter dialogs: type 2 = the brands (only the chosen model's brand when modelId is sent), type 3 = the models
		// (only the chosen brand's when brandId is sent), as [{id, name}]; another type gets "0".
		s.route("plane/GetPlanSelectServlet.do", p -> {
			JsonArray out = new JsonArray();
			if ("2".equals(p.get("type"))) {
				String brandId = null;
				if (p.containsKey("modelId")) {
					JsonObject m = Data.find(d.list("sales", "models"), "id", p.get("modelId"));
					brandId = m == null ? "" : Data.str(m, "brandId");
				}
				for (JsonElement e : d.list("sales", "brands")) {
					if (brandId == null || brandId.equals(Data.str(e.getAsJsonObject(), "id"))) {
						out.add(idName(e.getAsJsonObject()));
					}
				}
			} else if ("3".equals(p.get("type"))) {
				for (JsonElement e : d.list("sales", "models")) {
					if (!p.containsKey("brandId") || p.get("brandId").equals(Data.str(e.getAsJsonObject(), "brandId"))) {
						out.add(idName(e.getAsJsonObject()));
					}
				}
			} else {
				return "0";
			}
			return Data.json(out);
		});

		// M08_huodong: the events newest first, page (from 1) by 10. userType "0" (a member) gets every event; any other
		// ("1" non-member, "" guest) only the events whose userType is "".
		s.route("plane/activities.do", p -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : Data.rows(d.list("sales", "activities"))) {
				if ("0".equals(p.get("userType")) || Data.str(o, "userType").isEmpty()) {
					JsonObject r = o.deepCopy();
					r.remove("id");
					r.remove("userType");
					rows.add(r);
				}
			}
			rows.sort(Comparator.comparing((JsonObject o) -> Data.str(o, "createTime")).reversed());
			return Data.json(Data.page(rows, Integer.parseInt(p.get("page")) - 1));
		});
	}

	/** {id, name} of a brand or model (empty names for a missing one, so the screens always get an object). */
	private static JsonObject idName(JsonObject o) {
		JsonObject r = new JsonObject();
		r.addProperty("id", o == null ? "" : Data.str(o, "id"));
		r.addProperty("name", o == null ? "" : Data.str(o, "name"));
		return r;
	}
}
