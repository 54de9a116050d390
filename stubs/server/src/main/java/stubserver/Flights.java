// Stub server route group Flights: special-price repositioning flights and favourite places (seed data/flights.json).
package stubserver;

class Flights {

	static void register(StubServer s) {
		// routes added by the job issues
	}
}
