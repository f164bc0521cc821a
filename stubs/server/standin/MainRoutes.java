package standin;

/** Stand-in server routes of the main screen frame and the 更多 tab (issue 4). */
class MainRoutes {
	static void add(StandInServer s) {
	}
}
