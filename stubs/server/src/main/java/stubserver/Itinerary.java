// Stub server route group Itinerary: charter inquiry, custom itinerary legs, trips (seed data/itinerary.json).
package stubserver;

class Itinerary {

	static void register(StubServer s) {
		// routes added by the job issues
	}
}
