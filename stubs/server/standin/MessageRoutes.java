package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server routes of messages. The store keeps "events" (what happened to a user:
 * shares, reviews, notices; ToUserId is the receiver) and "folderShares" (the folders shared with a
 * user now), both seeded from seed-messages.json; other routes add to them.
 */
class MessageRoutes {
	static void add(final StandInServer s) {
		// The user's events newer than lastId, oldest first; a path SourceUrl gets this server's address.
		s.add("GET", "/api/rootfolderevent/listv2", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				int last = c.param("lastId") == null ? 0 : Integer.parseInt(c.param("lastId"));
				JsonArray r = new JsonArray();
				for (JsonElement e : s.state.getAsJsonArray("events")) {
					JsonObject ev = e.getAsJsonObject();
					if (ev.get("ToUserId").getAsInt() == id(c.user) && ev.get("EventId").getAsInt() > last
							&& !ev.has("Deleted")) {
						JsonObject m = ev.deepCopy();
						m.remove("ToUserId");
						if (StandInServer.str(m, "SourceUrl").startsWith("/")) {
							m.addProperty("SourceUrl", "http://" + c.header("Host") + StandInServer.str(m, "SourceUrl"));
						}
						r.add(m);
					}
				}
				return StandInServer.json(r);
			}
		});
		// Deletes one of the user's messages: the event stays in the store, marked deleted.
		s.add("DELETE", "/api/Notice/Receive/{id}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject ev = s.find("events", "EventId", c.path.group(1));
				if (ev == null || ev.has("Deleted") || ev.get("ToUserId").getAsInt() != id(c.user)) {
					return StandInServer.error(404, 0, "消息不存在");
				}
				ev.addProperty("Deleted", true);
				return StandInServer.json(true);
			}
		});
		// The user's permission on a folder (2 owner, else the share's), 404 when he has none.
		s.add("GET", "/api/RootFolder/Permission/{tree}/Folder/{folder}/File/0", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				int tree = Integer.parseInt(c.path.group(1));
				JsonObject root = s.find("rootFolders", "RootFolderId", String.valueOf(tree));
				JsonObject folder = s.find("folders", "FolderId", c.path.group(2));
				boolean top = c.path.group(2).equals("0");
				if (root != null && (top || folder != null && folder.get("RootFolderId").getAsInt() == tree)) {
					if (root.get("OwnerId").getAsInt() == id(c.user)) {
						return StandInServer.text("2");
					}
					// A share of the folder, of a folder above it, or of the whole root folder (FolderId 0).
					for (String f = c.path.group(2); f != null;
							f = f.equals("0") ? null : s.find("folders", "FolderId", f).get("ParentId").getAsString()) {
						for (JsonElement e : s.state.getAsJsonArray("folderShares")) {
							JsonObject sh = e.getAsJsonObject();
							if (sh.get("ToUserId").getAsInt() == id(c.user) && sh.get("RootFolderId").getAsInt() == tree
									&& sh.get("FolderId").getAsString().equals(f)) {
								return StandInServer.text(sh.get("Permission").getAsString());
							}
						}
					}
				}
				return StandInServer.error(404, 0, "没有访问此文件夹的权限");
			}
		});
	}

	static int id(JsonObject user) {
		return user.get("UserId").getAsInt();
	}
}
