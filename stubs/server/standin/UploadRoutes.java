package standin;

/** Stand-in server routes of uploads (issue 10). */
class UploadRoutes {
	static void add(StandInServer s) {
	}
}
