package standin;

/** Stand-in server routes of the home tab and its screens (issue 5). */
class HomeRoutes {
	static void add(StandInServer s) {
	}
}
