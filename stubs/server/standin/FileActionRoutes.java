package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in server routes of the file actions of the item menus (issue 7), on FileRoutes' store:
 * rename, new folders and root folders, copy and move, versions (fileVersions: FileVersionId,
 * FileId, Content, LastWriteTimeUtc; a file's current version is itself), shortcuts (HomeRoutes'
 * list), attributes, security levels (securityLevels; a file keeps its FileSecurityLevel) and
 * archive (into an archived space of HomeRoutes' spaces). Delete and restore are FileRoutes'.
 * Editing needs the root folder to be the user's; a name taken in the folder is refused (409).
 */
class FileActionRoutes {
	static void add(final StandInServer s) {
		s.add("PUT", "/api/(file|folder|rootfolder)/(?:(\\d+)/)?(\\d+)", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String kind = c.path.group(1).toLowerCase();
				String name = body(c).get("Name").getAsString();
				JsonObject item = kind.equals("file") ? s.find("files", "FileId", c.path.group(3))
						: kind.equals("folder") ? s.find("folders", "FolderId", c.path.group(3))
						: s.find("rootFolders", "RootFolderId", c.path.group(3));
				if (item == null || !canEdit(s, c, item.get("RootFolderId").getAsString())) {
					return StandInServer.error(403, 0, "没有编辑权限");
				}
				if (kind.equals("rootfolder") ? rootTaken(s, c, item.get("SpaceId").getAsString(), name)
						: taken(s, item.get("RootFolderId").getAsString(), parent(item), name)) {
					return StandInServer.error(409, 0, "该名称已存在");
				}
				item.addProperty("Name", name);
				item.addProperty("LastWriteTimeUtc", now());
				return StandInServer.json(true);
			}
		});
		s.add("POST", "/api/folders/{tree}/{parentId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String tree = c.path.group(1);
				String name = body(c).get("Name").getAsString();
				if (!canEdit(s, c, tree)) {
					return StandInServer.error(403, 0, "没有编辑权限");
				}
				if (taken(s, tree, c.path.group(2), name)) {
					return StandInServer.error(409, 0, "该名称已存在");
				}
				JsonObject f = new JsonObject();
				f.addProperty("FolderId", nextId(s, "folders", "FolderId"));
				f.addProperty("RootFolderId", Integer.parseInt(tree));
				f.addProperty("ParentId", Integer.parseInt(c.path.group(2)));
				f.addProperty("Name", name);
				f.add("OwnerId", c.user.get("UserId"));
				f.addProperty("LastWriteTimeUtc", now());
				s.state.getAsJsonArray("folders").add(f);
				return StandInServer.json(FileRoutes.folder(f, c.user, s.find("rootFolders", "RootFolderId", tree)));
			}
		});
		s.add("POST", "/api/RootFolder/Create", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject b = body(c);
				String space = b.has("SpaceId") ? b.get("SpaceId").getAsString() : "0";
				if (rootTaken(s, c, space, b.get("Name").getAsString())) {
					return StandInServer.error(409, 0, "该名称已存在");
				}
				JsonObject r = new JsonObject();
				r.addProperty("RootFolderId", nextId(s, "rootFolders", "RootFolderId"));
				r.add("Name", b.get("Name"));
				r.add("OwnerId", c.user.get("UserId"));
				r.addProperty("SpaceId", Integer.parseInt(space));
				r.addProperty("LastWriteTimeUtc", now());
				s.state.getAsJsonArray("rootFolders").add(r);
				return StandInServer.json(true);
			}
		});
		// ?operation=cut-paste moves, else copies.
		s.add("POST", "/api/Copy/(Files|Folders)/from/{fromTree}/{fromId}/to/{toTree}/{toId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				boolean isFile = c.path.group(1).equalsIgnoreCase("Files");
				JsonObject item = s.find(isFile ? "files" : "folders", isFile ? "FileId" : "FolderId", c.path.group(3));
				boolean cut = "cut-paste".equals(c.param("operation"));
				String toTree = c.path.group(4);
				if (item == null || !canEdit(s, c, toTree) || cut && !canEdit(s, c, c.path.group(2))) {
					return StandInServer.error(403, 0, "没有编辑权限");
				}
				if (taken(s, toTree, c.path.group(5), StandInServer.str(item, "Name"))) {
					return StandInServer.error(409, 0, "目标文件夹中已有同名项");
				}
				if (isFile) {
					moveFile(s, item, toTree, c.path.group(5), cut);
				} else {
					moveFolder(s, item, toTree, c.path.group(5), cut);
				}
				return StandInServer.json(true);
			}
		});
		s.add("GET", "/api/File/{tree}/file/{fileId}/versions", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("files", "FileId", c.path.group(2));
				JsonArray r = new JsonArray();
				r.add(version(latest(f), f));
				r.get(0).getAsJsonObject().addProperty("isCurrentVersion", true);
				List<JsonObject> old = versions(s, c.path.group(2));
				for (int i = old.size() - 1; i >= 0; i--) {
					r.add(version(old.get(i).get("FileVersionId").getAsInt(), old.get(i)));
				}
				return StandInServer.json(r);
			}
		});
		// 恢复: the current content becomes an old version and the chosen one's content the new current one.
		s.add("POST", "/api/File/{tree}/file/{fileId}/version/{versionId}/restore", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("files", "FileId", c.path.group(2));
				JsonObject v = s.find("fileVersions", "FileVersionId", c.path.group(3));
				if (v == null || !canEdit(s, c, c.path.group(1))) {
					return StandInServer.error(403, 0, "没有编辑权限");
				}
				JsonObject current = new JsonObject();
				current.addProperty("FileVersionId", latest(f));
				current.add("FileId", f.get("FileId"));
				current.add("Content", f.get("Content"));
				current.addProperty("LastWriteTimeUtc", FileRoutes.time(f));
				s.state.getAsJsonArray("fileVersions").add(current);
				f.add("Content", v.get("Content"));
				f.addProperty("LatestVersionId", nextId(s, "fileVersions", "FileVersionId"));
				f.addProperty("LastWriteTimeUtc", now());
				return StandInServer.json(true);
			}
		});
		s.add("DELETE", "/api/File/{tree}/file/{fileId}/version/{versionId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject v = s.find("fileVersions", "FileVersionId", c.path.group(3));
				if (v == null || !canEdit(s, c, c.path.group(1))) {
					return StandInServer.error(403, 0, "没有编辑权限");
				}
				s.state.getAsJsonArray("fileVersions").remove(v);
				return StandInServer.json(true);
			}
		});
		// 设为快捷: ?treeId=&folderId= (HomeRoutes lists and removes them).
		s.add("POST", "/api/Shortcut/ShortcutFolder", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject sc = new JsonObject();
				sc.add("UserId", c.user.get("UserId"));
				sc.addProperty("TreeId", Integer.parseInt(c.param("treeId")));
				sc.addProperty("FolderId", Integer.parseInt(c.param("folderId")));
				s.state.getAsJsonArray("shortcuts").add(sc);
				return StandInServer.text("");
			}
		});
		s.add("GET", "/api/File/{tree}/file/{fileId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(FileRoutes.file(s.find("files", "FileId", c.path.group(2))));
			}
		});
		// A folder's (folderId 0: the root folder's) name, owner and the size of all its files.
		s.add("GET", "/api/Folder/{tree}/folder/{folderId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String tree = c.path.group(1);
				JsonObject f = c.path.group(2).equals("0") ? s.find("rootFolders", "RootFolderId", tree)
						: s.find("folders", "FolderId", c.path.group(2));
				List<String> ids = new ArrayList<String>();
				ids.add(c.path.group(2));
				for (int i = 0; i < ids.size(); i++) {
					for (JsonElement e : s.state.getAsJsonArray("folders")) {
						if (FileRoutes.in(e.getAsJsonObject(), tree, "ParentId", ids.get(i)) && FileRoutes.status(e.getAsJsonObject()) == 1) {
							ids.add(e.getAsJsonObject().get("FolderId").getAsString());
						}
					}
				}
				long size = 0;
				for (JsonElement e : s.state.getAsJsonArray("files")) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("RootFolderId").getAsString().equals(tree) && ids.contains(o.get("FolderId").getAsString())
							&& FileRoutes.status(o) == 1) {
						size += FileRoutes.bytes(o).length;
					}
				}
				JsonObject j = new JsonObject();
				j.add("Name", f.get("Name"));
				j.addProperty("Length", size);
				j.addProperty("LastWriteTimeUtc", FileRoutes.time(f));
				JsonObject owner = FileRoutes.owner(f);
				owner.add("NickName", s.user(f.get("OwnerId").getAsInt()).get("NickName"));
				j.add("Owner", owner);
				return StandInServer.json(j);
			}
		});
		s.add("GET", "/api/FileSecurityLevel/List/RootFolder/{tree}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(s.state.getAsJsonArray("securityLevels"));
			}
		});
		// Level 0 takes the file's level away.
		s.add("POST", "/api/File/{tree}/file/{fileId}/security/{levelId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("files", "FileId", c.path.group(2));
				if (f == null || !canEdit(s, c, c.path.group(1))) {
					return StandInServer.error(403, 0, "没有编辑权限");
				}
				f.remove("FileSecurityLevel");
				JsonObject level = s.find("securityLevels", "Id", c.path.group(3));
				if (level != null) {
					f.add("FileSecurityLevel", level);
				}
				return StandInServer.json(true);
			}
		});
		// The folder becomes a root folder of the user's archived space of that name (made when missing).
		s.add("POST", "/api/Folder/archive", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject b = body(c);
				JsonObject f = s.find("folders", "FolderId", b.get("FolderId").getAsString());
				if (f == null || !f.get("OwnerId").equals(c.user.get("UserId"))) {
					return StandInServer.error(403, 0, "只能归档自己的文件夹");
				}
				JsonObject space = null;
				for (JsonElement e : s.state.getAsJsonArray("spaces")) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("IsArchived").getAsBoolean() && o.get("Name").equals(b.get("Name"))
							&& o.getAsJsonArray("Members").contains(c.user.get("UserId"))) {
						space = o;
					}
				}
				if (space == null) {
					space = new JsonObject();
					space.addProperty("SpaceId", nextId(s, "spaces", "SpaceId"));
					space.add("Name", b.get("Name"));
					space.addProperty("Type", 2);
					JsonArray members = new JsonArray();
					members.add(c.user.get("UserId"));
					space.add("Members", members);
					space.addProperty("IsArchived", true);
					s.state.getAsJsonArray("spaces").add(space);
				}
				JsonObject root = new JsonObject();
				int tree = nextId(s, "rootFolders", "RootFolderId");
				root.addProperty("RootFolderId", tree);
				root.add("Name", f.get("Name"));
				root.add("OwnerId", c.user.get("UserId"));
				root.add("SpaceId", space.get("SpaceId"));
				s.state.getAsJsonArray("rootFolders").add(root);
				moveFolder(s, f, String.valueOf(tree), "0", true);
				// its contents now sit at the top of the new root folder
				for (JsonElement e : s.state.getAsJsonArray("folders")) {
					if (FileRoutes.in(e.getAsJsonObject(), String.valueOf(tree), "ParentId", f.get("FolderId").getAsString())) {
						e.getAsJsonObject().addProperty("ParentId", 0);
					}
				}
				for (JsonElement e : s.state.getAsJsonArray("files")) {
					if (FileRoutes.in(e.getAsJsonObject(), String.valueOf(tree), "FolderId", f.get("FolderId").getAsString())) {
						e.getAsJsonObject().addProperty("FolderId", 0);
					}
				}
				s.state.getAsJsonArray("folders").remove(f);
				return StandInServer.json(true);
			}
		});
	}

	static JsonObject body(StandInServer.Call c) {
		return JsonParser.parseString(c.body).getAsJsonObject();
	}

	static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	static int nextId(StandInServer s, String list, String field) {
		int id = 0;
		for (JsonElement e : s.state.getAsJsonArray(list)) {
			id = Math.max(id, e.getAsJsonObject().get(field).getAsInt());
		}
		return id + 1;
	}

	/** The user may edit the tree when its root folder is his. */
	static boolean canEdit(StandInServer s, StandInServer.Call c, String tree) {
		JsonObject root = s.find("rootFolders", "RootFolderId", tree);
		return root != null && root.get("OwnerId").equals(c.user.get("UserId"));
	}

	static String parent(JsonObject item) {
		return (item.has("ParentId") ? item.get("ParentId") : item.get("FolderId")).getAsString();
	}

	/** An active folder or file of the folder (tree, parentId) has the name. */
	static boolean taken(StandInServer s, String tree, String parentId, String name) {
		for (String list : new String[] {"folders", "files"}) {
			for (JsonElement e : s.state.getAsJsonArray(list)) {
				JsonObject o = e.getAsJsonObject();
				if (FileRoutes.in(o, tree, list.equals("files") ? "FolderId" : "ParentId", parentId)
						&& FileRoutes.status(o) == 1 && StandInServer.str(o, "Name").equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/** One of the user's active root folders in the space has the name. */
	static boolean rootTaken(StandInServer s, StandInServer.Call c, String space, String name) {
		for (JsonElement e : s.state.getAsJsonArray("rootFolders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("OwnerId").equals(c.user.get("UserId")) && o.get("SpaceId").getAsString().equals(space)
					&& FileRoutes.status(o) == 1 && StandInServer.str(o, "Name").equals(name)) {
				return true;
			}
		}
		return false;
	}

	static void moveFile(StandInServer s, JsonObject f, String tree, String folderId, boolean cut) {
		JsonObject target = cut ? f : f.deepCopy();
		if (!cut) {
			target.addProperty("FileId", nextId(s, "files", "FileId"));
			target.remove("LatestVersionId");
			s.state.getAsJsonArray("files").add(target);
		}
		target.addProperty("RootFolderId", Integer.parseInt(tree));
		target.addProperty("FolderId", Integer.parseInt(folderId));
	}

	/** Moves (cut) or copies the folder with all it holds into the folder (tree, parentId). */
	static void moveFolder(StandInServer s, JsonObject f, String tree, String parentId, boolean cut) {
		String oldTree = f.get("RootFolderId").getAsString();
		String oldId = f.get("FolderId").getAsString();
		List<JsonObject> folders = new ArrayList<JsonObject>();
		List<JsonObject> files = new ArrayList<JsonObject>();
		for (JsonElement e : s.state.getAsJsonArray("folders")) {
			if (FileRoutes.in(e.getAsJsonObject(), oldTree, "ParentId", oldId)) {
				folders.add(e.getAsJsonObject());
			}
		}
		for (JsonElement e : s.state.getAsJsonArray("files")) {
			if (FileRoutes.in(e.getAsJsonObject(), oldTree, "FolderId", oldId)) {
				files.add(e.getAsJsonObject());
			}
		}
		JsonObject target = cut ? f : f.deepCopy();
		if (!cut) {
			target.addProperty("FolderId", nextId(s, "folders", "FolderId"));
			s.state.getAsJsonArray("folders").add(target);
		}
		target.addProperty("RootFolderId", Integer.parseInt(tree));
		target.addProperty("ParentId", Integer.parseInt(parentId));
		String id = target.get("FolderId").getAsString();
		for (JsonObject child : folders) {
			moveFolder(s, child, tree, id, cut);
		}
		for (JsonObject file : files) {
			moveFile(s, file, tree, id, cut);
		}
	}

	static int latest(JsonObject f) {
		return (f.has("LatestVersionId") ? f.get("LatestVersionId") : f.get("FileId")).getAsInt();
	}

	/** The old versions of a file, oldest first. */
	static List<JsonObject> versions(StandInServer s, String fileId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : s.state.getAsJsonArray("fileVersions")) {
			if (e.getAsJsonObject().get("FileId").getAsString().equals(fileId)) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	static JsonObject version(int id, JsonObject stored) {
		JsonObject v = new JsonObject();
		v.addProperty("FileVersionId", id);
		v.addProperty("Length", FileRoutes.bytes(stored).length);
		v.addProperty("LastWriteTimeUtc", FileRoutes.time(stored));
		return v;
	}
}
