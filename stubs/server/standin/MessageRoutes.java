package standin;

/** Stand-in server routes of messages (issue 9). */
class MessageRoutes {
	static void add(StandInServer s) {
	}
}
