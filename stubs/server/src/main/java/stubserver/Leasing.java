// Stub server route group Leasing: the finance-lease request (seed data/leasing.json).
package stubserver;

class Leasing {

	static void register(StubServer s) {
		// routes added by the job issues
	}
}
