package standin;

/** Stand-in server routes of sharing and workflow actions (issue 8). */
class ShareRoutes {
	static void add(StandInServer s) {
	}
}
