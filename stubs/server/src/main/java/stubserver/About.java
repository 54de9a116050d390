// Stub server route group About: the club's about pages, members, fleet, events, adverts (seed data/about.json).
package stubserver;

class About {

	static void register(StubServer s) {
		// routes added by the job issues
	}
}
