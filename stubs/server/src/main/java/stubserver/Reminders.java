// Stub server route group Reminders: reminders and system notices (seed data/reminders.json).
package stubserver;

class Reminders {

	static void register(StubServer s) {
		// routes added by the job issues
	}
}
