// Stub server route group Sales: new and used aircraft for sale (seed data/sales.json).
package stubserver;

class Sales {

	static void register(StubServer s) {
		// routes added by the job issues
	}
}
