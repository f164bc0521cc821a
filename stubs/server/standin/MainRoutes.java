package standin;

import com.google.gson.JsonObject;

/** Stand-in server routes of the main screen frame and the 更多 tab. */
class MainRoutes {
	static void add(final StandInServer s) {
		// The user's profile and the app release the server offers (appRelease).
		s.add("GET", "/api/Account/GetUserProfile", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject r = ProfileRoutes.profile(c.user);
				JsonObject release = s.state.getAsJsonObject("appRelease");
				r.addProperty("AppVersion", StandInServer.str(release, "Version"));
				r.addProperty("AppDownloadUrl", "http://" + c.header("Host") + "/download/app/" + StandInServer.str(release, "FileName"));
				r.add("AppForceUpdate", release.get("ForceUpdate"));
				return StandInServer.json(r);
			}
		});
		// The release's package; a release without Content has none to give.
		s.add("GET", "/download/app/{name}", false, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject release = s.state.getAsJsonObject("appRelease");
				if (!c.path.group(1).equals(StandInServer.str(release, "FileName")) || !release.has("Content")) {
					return StandInServer.error(404, 0, "安装包不存在");
				}
				return StandInServer.bytes(200, "application/vnd.android.package-archive", StandInServer.str(release, "Content"));
			}
		});
	}
}
