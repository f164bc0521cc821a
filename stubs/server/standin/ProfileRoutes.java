package standin;

/** Stand-in server routes of the audio player and the user's profile (issue 11). */
class ProfileRoutes {
	static void add(StandInServer s) {
	}
}
