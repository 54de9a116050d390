// Stub server route group Sites: the airport sites (seed data/sites.json: "updateTime" of the site data and the "sites" array).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class Sites {

	static void register(StubServer s) {
		Data d = s.data;

		// MinShengService, M_site_guonei, M_site_guoji: optional updateTime (the app's stored time, Util.getNowTime)
		// -> "1" when it is not older than the site data, else the list of every AirportSite
		// (id, name, lke, sortNum 1 = hot, root "0" domestic / "1" international, spell, initial A-Z or "#").
		s.route("plane/getAirportSite.do", p -> {
			Date sent = parse(p.get("updateTime"));
			Date data = parse(Data.str(d.file("sites"), "updateTime"));
			if (sent != null && data != null && !sent.before(data)) {
				return "1";
			}
			return Data.json(d.list("sites", "sites"));
		});
	}

	/** A time as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when it is none of them. */
	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern).parse(time.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
