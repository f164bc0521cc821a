/*
 * Registers the listing, download-address, download, search and delete/restore handlers over the
 * store's rootFolders, folders, files and fileVersions, and supplies helpers that the other route
 * classes share. Handlers turn stored objects into response shapes through roots, folder, file and
 * hit; status treats a missing Status as 1, and time falls back to DEFAULT_TIME. bytes and
 * setBytes convert Content between text and bytes, switching to the LATIN1 charset and the Binary
 * flag when the bytes do not survive a UTF-8 round trip. GetDownloadUrl builds an address from the
 * Host header that the session-free Download route serves, and that route uses a fileVersions
 * entry instead when the version parameter matches one. Delete and restore share setStatus, which
 * tells them apart by whether the last path group is empty or "/restore".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

/**
 * Stand-in server routes of files: root folders, folders, downloads, search.
 * Store conventions: a root folder's Id is its RootFolderId in the store and its top folder is 0
 * (folders with ParentId 0 and files with FolderId 0 sit there); Status 1 active, 3 deleted
 * (absent means 1); a file's bytes are its Content: UTF-8 text, or one char a byte when Binary.
 */
class FileRoutes {
	static final String DEFAULT_TIME = "2024-01-01T08:00:00";

	static void add(final StandInServer s) {
		s.add("GET", "/api/RootFolder/List", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(roots(s, c.user, 0));
			}
		});
		s.add("GET", "/api/RootFolder/Space/{spaceId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(roots(s, c.user, Integer.parseInt(c.path.group(1))));
			}
		});
		s.add("GET", "/api/folders/list/{tree}/{folderId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String tree = c.path.group(1);
				JsonObject root = s.find("rootFolders", "RootFolderId", tree);
				if (root == null || status(root) != 1) {
					return StandInServer.error(404, 0, "文件夹不存在");
				}
				boolean deleted = String.valueOf(c.param("include")).contains("deleted");
				JsonArray folders = new JsonArray();
				JsonArray files = new JsonArray();
				for (JsonElement e : s.state.getAsJsonArray("folders")) {
					JsonObject f = e.getAsJsonObject();
					if (in(f, tree, "ParentId", c.path.group(2)) && (deleted || status(f) == 1)) {
						folders.add(FileActionRoutes.shortcut(s, c.user, folder(f, c.user, root)));
					}
				}
				for (JsonElement e : s.state.getAsJsonArray("files")) {
					JsonObject f = e.getAsJsonObject();
					if (in(f, tree, "FolderId", c.path.group(2)) && (deleted || status(f) == 1)) {
						files.add(file(f));
					}
				}
				JsonObject r = new JsonObject();
				r.add("Folders", folders);
				r.add("Files", files);
				return StandInServer.json(r);
			}
		});
		s.add("GET", "/api/File/GetDownloadUrl", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("files", "FileId", String.valueOf(c.param("fileId")));
				if (f == null || status(f) != 1) {
					return StandInServer.error(404, 0, "文件不存在");
				}
				return StandInServer.text("http://" + c.header("Host") + "/api/File/Download/" + c.param("fileId")
						+ "?version=" + c.param("fileVersionId"));
			}
		});
		// The address GetDownloadUrl hands out: the stored bytes, without a session.
		s.add("GET", "/api/File/Download/{fileId}", false, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("files", "FileId", c.path.group(1));
				// an old version (FileActionRoutes) has its own bytes
				JsonObject old = s.find("fileVersions", "FileVersionId", String.valueOf(c.param("version")));
				f = old != null ? old : f;
				if (f == null || !f.has("Content")) {
					return StandInServer.error(404, 0, "文件内容不存在");
				}
				StandInServer.Answer a = new StandInServer.Answer();
				a.type = "application/octet-stream";
				a.bytes = bytes(f);
				return a;
			}
		});
		s.add("POST", "/api/search/folderfile", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return search(s, c);
			}
		});
		StandInServer.Handler status = new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return setStatus(s, c);
			}
		};
		s.add("DELETE", "/api/(file|folder|rootfolder)/(?:(\\d+)/)?(\\d+)()", true, status);
		s.add("POST", "/api/(file|folder|rootfolder)/(?:(\\d+)/)?(\\d+)(/restore)", true, status);
	}

	/** DELETE marks a file, folder or root folder deleted (Status 3); POST .../restore makes it active. */
	static StandInServer.Answer setStatus(StandInServer s, StandInServer.Call c) {
		String kind = c.path.group(1).toLowerCase();
		JsonObject item = kind.equals("file") ? s.find("files", "FileId", c.path.group(3))
				: kind.equals("folder") ? s.find("folders", "FolderId", c.path.group(3))
				: s.find("rootFolders", "RootFolderId", c.path.group(3));
		if (item == null || item.get("OwnerId").getAsInt() != c.user.get("UserId").getAsInt()) {
			return StandInServer.error(404, 0, "没有权限或项目不存在");
		}
		item.addProperty("Status", c.path.group(4).isEmpty() ? 3 : 1);
		return StandInServer.json(true);
	}

	static StandInServer.Answer search(StandInServer s, StandInServer.Call c) {
		String key = JsonParser.parseString(c.body).getAsJsonObject().get("Keyword").getAsString();
		JsonArray hits = new JsonArray();
		for (JsonElement e : roots(s, c.user, -1)) {
			JsonObject root = s.find("rootFolders", "RootFolderId", e.getAsJsonObject().get("Id").getAsString());
			if (StandInServer.str(root, "Name").contains(key)) {
				hits.add(hit(e.getAsJsonObject(), 3, root.get("Name"), 0, null));
			}
			for (JsonElement f : s.state.getAsJsonArray("folders")) {
				JsonObject o = f.getAsJsonObject();
				if (o.get("RootFolderId").equals(root.get("RootFolderId")) && status(o) == 1
						&& StandInServer.str(o, "Name").contains(key)) {
					hits.add(hit(e.getAsJsonObject(), 2, o.get("Name"), o.get("FolderId").getAsInt(), null));
				}
			}
			for (JsonElement f : s.state.getAsJsonArray("files")) {
				JsonObject o = f.getAsJsonObject();
				if (o.get("RootFolderId").equals(root.get("RootFolderId")) && status(o) == 1
						&& StandInServer.str(o, "Name").contains(key)) {
					hits.add(hit(e.getAsJsonObject(), 1, o.get("Name"), o.get("FolderId").getAsInt(), file(o)));
				}
			}
		}
		JsonObject r = new JsonObject();
		r.add("Items", hits);
		return StandInServer.json(r);
	}

	static JsonObject hit(JsonObject root, int type, JsonElement name, int folderId, JsonObject file) {
		JsonObject h = new JsonObject();
		h.addProperty("TreeId", root.get("Id").getAsInt());
		h.add("RootFolder", root);
		h.add("Name", name);
		h.addProperty("Type", type);
		h.addProperty("FolderId", folderId);
		h.add("Permission", root.get("Permission"));
		if (file != null) {
			h.add("FileId", file.get("FileId"));
			h.add("FileVersionId", file.get("LatestVersionId"));
			h.add("Length", file.get("Length"));
		}
		return h;
	}

	/** Active root folders of a space (spaceId -1: all spaces), only the user's own outside a 协作空间; the user's permission and shortcut flag. */
	static JsonArray roots(StandInServer s, JsonObject user, int spaceId) {
		JsonArray r = new JsonArray();
		for (JsonElement e : s.state.getAsJsonArray("rootFolders")) {
			JsonObject o = e.getAsJsonObject();
			boolean inSpace = spaceId == -1 || (o.has("SpaceId") ? o.get("SpaceId").getAsInt() : 0) == spaceId;
			if (inSpace && status(o) == 1 && (spaceId > 0 || o.get("OwnerId").equals(user.get("UserId")))) {
				JsonObject j = new JsonObject();
				j.add("Id", o.get("RootFolderId"));
				j.addProperty("RootFolderId", 0);
				j.add("Name", o.get("Name"));
				j.addProperty("LastWriteTimeUtc", time(o));
				j.add("Owner", owner(o));
				j.addProperty("Permission", o.get("OwnerId").equals(user.get("UserId")) ? 2 : 1);
				j.addProperty("Shared", o.has("Shared") && o.get("Shared").getAsBoolean());
				j.addProperty("Spaceid", o.has("SpaceId") ? o.get("SpaceId").getAsInt() : 0);
				r.add(FileActionRoutes.shortcut(s, user, j));
			}
		}
		return r;
	}

	static JsonObject folder(JsonObject f, JsonObject user, JsonObject root) {
		JsonObject j = new JsonObject();
		j.add("FolderId", f.get("FolderId"));
		j.add("TreeId", f.get("RootFolderId"));
		j.add("Name", f.get("Name"));
		j.addProperty("Status", status(f));
		j.addProperty("LastWriteTimeUtc", time(f));
		j.add("Owner", owner(f));
		j.addProperty("Permission", root.get("OwnerId").equals(user.get("UserId")) ? 2 : 1);
		j.addProperty("Shared", f.has("Shared") && f.get("Shared").getAsBoolean());
		return j;
	}

	static JsonObject file(JsonObject f) {
		JsonObject j = new JsonObject();
		j.add("FileId", f.get("FileId"));
		j.add("TreeId", f.get("RootFolderId"));
		j.add("Filename", f.get("Name"));
		j.addProperty("Length", f.has("Content") ? bytes(f).length : 0);
		j.addProperty("Status", status(f));
		j.addProperty("LastWriteTimeUtc", time(f));
		j.add("LatestVersionId", f.has("LatestVersionId") ? f.get("LatestVersionId") : f.get("FileId"));
		j.add("FileSecurityLevel", f.get("FileSecurityLevel"));
		return j;
	}

	static byte[] bytes(JsonObject file) {
		return file.get("Content").getAsString().getBytes(file.has("Binary") ? StandInServer.LATIN1 : StandInServer.UTF8);
	}

	/** Keeps the bytes as Content: as text when they are UTF-8 text, else Binary. */
	static void setBytes(JsonObject file, byte[] bytes) {
		String text = new String(bytes, StandInServer.UTF8);
		file.remove("Binary");
		if (!Arrays.equals(text.getBytes(StandInServer.UTF8), bytes)) {
			text = new String(bytes, StandInServer.LATIN1);
			file.addProperty("Binary", true);
		}
		file.addProperty("Content", text);
	}

	static boolean in(JsonObject o, String tree, String parentField, String parentId) {
		return o.get("RootFolderId").getAsString().equals(tree) && o.get(parentField).getAsString().equals(parentId);
	}

	static int status(JsonObject o) {
		return o.has("Status") ? o.get("Status").getAsInt() : 1;
	}

	static String time(JsonObject o) {
		return o.has("LastWriteTimeUtc") ? o.get("LastWriteTimeUtc").getAsString() : DEFAULT_TIME;
	}

	static JsonObject owner(JsonObject o) {
		JsonObject owner = new JsonObject();
		owner.add("UserId", o.get("OwnerId"));
		return owner;
	}
}
