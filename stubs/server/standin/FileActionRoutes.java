package standin;

/** Stand-in server routes of the file actions of the item menus (issue 7). */
class FileActionRoutes {
	static void add(StandInServer s) {
	}
}
