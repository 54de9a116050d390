// Stub server route group About: the club's about pages, members, fleet, events, adverts (seed data/about.json).
// Seed arrays: pages (executiveAllianceList.do types answered with a page URL), recruit (type 7 list), aboutUs (company/aboutUs.do
// rows by "index": 1 operators, 2 makers, 3 service providers, 5 industry news), adverts, members (type 1 maker, 2 operator,
// 3 service provider), fleets (bean.FleetInfo: fleet + img). The page URLs are served from data/page/ (http://<any host>/page/<name>.html).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class About {

	static void register(StubServer s) {
		Data d = s.data;
		s.files("page/", "page");

		// M09_about's advert pager: a JSON list of bean.AdvertisementInfo (imgUrl, title).
		s.route("user/getAppAdvertisementInfo.do", p -> Data.json(d.list("about", "adverts")));

		// Per type: 9 the alliance introduction page, 13 the charter agreement, 14 the repositioning-flight service
		// agreement (plain text, the page URL); 7 the recruitment list (a JSON list of bean.AboutInfo); "0" for any other type.
		s.route("company/executiveAllianceList.do", p -> {
			String type = p.get("type");
			if ("7".equals(type)) {
				return Data.json(d.list("about", "recruit"));
			}
			JsonObject page = Data.find(d.list("about", "pages"), "type", type);
			return page == null ? "0" : Data.str(page, "htmlUrl");
		});

		// M09_about_jieshao / M09_about_lianmen (query string, no body): the rows of that index as bean.AboutInfo;
		// with a userId, isEnshrine tells whether that user has the row in his favourites.
		s.route("company/aboutUs.do", p -> {
			String userId = p.get("userId");
			JsonArray out = new JsonArray();
			for (JsonObject row : Data.findAll(d.list("about", "aboutUs"), "index", p.get("index"))) {
				JsonObject info = row.deepCopy();
				info.remove("index");
				info.addProperty("isEnshrine", enshrined(d, userId, Data.str(row, "id")) ? "1" : "0");
				out.add(info);
			}
			return Data.json(out);
		});

		// M09_about_chengyuan: every allied member (bean.AlliedMemberInfo: type, name, img).
		s.route("company/GetAlliedMemberServlet.do", p -> Data.json(d.list("about", "members")));

		// M09ClubIntroduceActivity: the alliance's fleets, a JSON list of bean.FleetInfo.
		s.route("company/GetFleetServlet.do", p -> Data.json(d.list("about", "fleets")));
	}

	/** Whether the user's favourites (group Personal's data) hold that about-us row. */
	private static boolean enshrined(Data d, String userId, String aboutUsId) {
		for (JsonObject f : Data.findAll(d.list("personal", "favourites"), "userId", userId)) {
			if (aboutUsId.equals(Data.str(f, "aboutUsId"))) {
				return true;
			}
		}
		return false;
	}
}
