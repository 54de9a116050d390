// Stub server route group Personal: the personal page: bills, remaining hours, crew preferences, favourites, feedback (seed data/personal.json).
package stubserver;

class Personal {

	static void register(StubServer s) {
		// routes added by the job issues
	}
}
