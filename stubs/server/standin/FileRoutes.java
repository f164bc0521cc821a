package standin;

/** Stand-in server routes of files: root folders, folders, downloads, search (issue 6). */
class FileRoutes {
	static void add(StandInServer s) {
	}
}
