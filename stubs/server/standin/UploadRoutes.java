package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;

/**
 * Stand-in server routes of uploads: the check by SHA-1, the storage address and the
 * chunked transfer. Only the owner of a root folder may upload into it; an uploaded file lands in
 * the store's files (its bytes as Content), replacing the content of a file of the same name in
 * that folder. Chunks not yet complete wait in state "uploads".
 */
class UploadRoutes {
	static void add(final StandInServer s) {
		// Body {Filename, Hash, Length, FolderId}: content the store already holds is copied into
		// the folder at once (IsExist).
		s.add("POST", "/api/Storages/Upload/Check/{rootFolderId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject req = JsonParser.parseString(c.body).getAsJsonObject();
				String folderId = req.get("FolderId").getAsString();
				StandInServer.Answer refused = refuse(s, c, c.path.group(1), folderId);
				if (refused != null) {
					return refused;
				}
				JsonObject held = null;
				for (JsonElement e : s.state.getAsJsonArray("files")) {
					JsonObject f = e.getAsJsonObject();
					if (f.has("Content") && sha1(FileRoutes.bytes(f)).equals(req.get("Hash").getAsString())) {
						held = f;
					}
				}
				if (held != null) {
					store(s, c, c.path.group(1), folderId, req.get("Filename").getAsString(), FileRoutes.bytes(held));
				}
				JsonObject r = new JsonObject();
				r.addProperty("IsExist", held != null);
				r.addProperty("UseUrl", 1);
				return StandInServer.json(r);
			}
		});
		// The storage address is this server's own (file) address.
		s.add("GET", "/api/Storages/Upload/{rootFolderId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				if (s.find("rootFolders", "RootFolderId", c.path.group(1)) == null) {
					return StandInServer.error(404, 0, "文件夹不存在");
				}
				JsonObject r = new JsonObject();
				r.add("Urls", JsonParser.parseString("[\"http://" + c.header("Host") + "\"]"));
				r.add("VodUrls", JsonParser.parseString("[]"));
				return StandInServer.json(r);
			}
		});
		// ?Filename=..&dirId=<root>-<folder>&Chunk=i&Chunks=n, the body is chunk i (its raw bytes;
		// the chunks so far wait one char a byte).
		s.add("POST", "/api/file", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String[] dir = c.param("dirId").split("-");
				StandInServer.Answer refused = refuse(s, c, dir[0], dir[1]);
				if (refused != null) {
					return refused;
				}
				if (!s.state.has("uploads")) {
					s.state.add("uploads", new JsonObject());
				}
				JsonObject uploads = s.state.getAsJsonObject("uploads");
				String key = c.user.get("UserId") + "|" + c.param("dirId") + "|" + c.param("Filename");
				int chunk = Integer.parseInt(c.param("Chunk"));
				if (chunk > 0 && !uploads.has(key + "|" + chunk)) {
					return StandInServer.error(409, 0, "缺少之前的分块");
				}
				String content = (chunk > 0 ? uploads.remove(key + "|" + chunk).getAsString() : "") + new String(c.raw, StandInServer.LATIN1);
				if (chunk + 1 < Integer.parseInt(c.param("Chunks"))) {
					uploads.addProperty(key + "|" + (chunk + 1), content);
					return StandInServer.json(true);
				}
				return StandInServer.json(store(s, c, dir[0], dir[1], c.param("Filename"), content.getBytes(StandInServer.LATIN1)));
			}
		});
	}

	/** 403 unless the user owns the root folder and the folder is in it (0: its top). */
	static StandInServer.Answer refuse(StandInServer s, StandInServer.Call c, String tree, String folderId) {
		JsonObject root = s.find("rootFolders", "RootFolderId", tree);
		JsonObject folder = s.find("folders", "FolderId", folderId);
		if (root == null || !root.get("OwnerId").equals(c.user.get("UserId"))
				|| !(folderId.equals("0") || folder != null && folder.get("RootFolderId").getAsString().equals(tree))) {
			return StandInServer.error(403, 0, "没有上传权限");
		}
		return null;
	}

	static JsonObject store(StandInServer s, StandInServer.Call c, String tree, String folderId, String name, byte[] content) {
		JsonObject file = null;
		int id = 0;
		for (JsonElement e : s.state.getAsJsonArray("files")) {
			JsonObject f = e.getAsJsonObject();
			id = Math.max(id, f.get("FileId").getAsInt());
			if (f.get("RootFolderId").getAsString().equals(tree) && f.get("FolderId").getAsString().equals(folderId)
					&& StandInServer.str(f, "Name").equals(name)) {
				file = f;
			}
		}
		if (file == null) {
			file = new JsonObject();
			file.addProperty("FileId", id + 1);
			file.addProperty("RootFolderId", Integer.parseInt(tree));
			file.addProperty("FolderId", Integer.parseInt(folderId));
			file.addProperty("Name", name);
			file.add("OwnerId", c.user.get("UserId"));
			s.state.getAsJsonArray("files").add(file);
		}
		FileRoutes.setBytes(file, content);
		return file;
	}

	static String sha1(byte[] content) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
