/*
 * Registers handlers on StandInServer for renaming, creating folders and root folders, copying or
 * moving, file versions, shortcuts, item details, security levels and archiving, which read and
 * change the JSON arrays in s.state in place. Edits first go through refused, which answers 403
 * unless the target tree's root folder belongs to the session user, and 409 when an active sibling
 * already has the name. New ids come from nextId, one more than the largest id already in the
 * list. moveFolder and moveContents recurse through children, so a copy adds entries with fresh
 * FolderIds and FileIds, while a cut rewrites RootFolderId and parent fields on the stored
 * objects.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server routes of the item menus' file actions on FileRoutes' store, plus
 * fileVersions (old versions; the current one is the file) and securityLevels. Editing needs the
 * tree's root folder to be the user's; a name taken in the folder is refused (409).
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
				String tree = item.get("RootFolderId").getAsString();
				StandInServer.Answer refused = refused(s, c, tree, kind.equals("rootfolder") ? null
						: (item.has("ParentId") ? item.get("ParentId") : item.get("FolderId")).getAsString(), name);
				if (refused != null) {
					return refused;
				}
				item.addProperty("Name", name);
				return StandInServer.json(true);
			}
		});
		s.add("POST", "/api/folders/{tree}/{parentId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String name = body(c).get("Name").getAsString();
				StandInServer.Answer refused = refused(s, c, c.path.group(1), c.path.group(2), name);
				if (refused != null) {
					return refused;
				}
				JsonObject f = new JsonObject();
				f.addProperty("FolderId", nextId(s, "folders", "FolderId"));
				f.addProperty("RootFolderId", Integer.parseInt(c.path.group(1)));
				f.addProperty("ParentId", Integer.parseInt(c.path.group(2)));
				f.addProperty("Name", name);
				f.add("OwnerId", c.user.get("UserId"));
				s.state.getAsJsonArray("folders").add(f);
				return StandInServer.json(true);
			}
		});
		s.add("POST", "/api/RootFolder/Create", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject r = body(c);
				for (JsonElement e : s.state.getAsJsonArray("rootFolders")) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("OwnerId").equals(c.user.get("UserId")) && o.get("SpaceId").equals(r.get("SpaceId"))
							&& FileRoutes.status(o) == 1 && o.get("Name").equals(r.get("Name"))) {
						return StandInServer.error(409, 0, "该名称已存在");
					}
				}
				r.addProperty("RootFolderId", nextId(s, "rootFolders", "RootFolderId"));
				r.add("OwnerId", c.user.get("UserId"));
				s.state.getAsJsonArray("rootFolders").add(r);
				return StandInServer.json(true);
			}
		});
		// ?operation=cut-paste moves, else copies.
		s.add("POST", "/api/Copy/(Files|Folders)/from/{fromTree}/{fromId}/to/{toTree}/{toId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				boolean isFile = c.path.group(1).equals("Files");
				boolean cut = "cut-paste".equals(c.param("operation"));
				JsonObject item = s.find(isFile ? "files" : "folders", isFile ? "FileId" : "FolderId", c.path.group(3));
				StandInServer.Answer refused = refused(s, c, cut ? c.path.group(2) : c.path.group(4), null, null);
				if (refused == null) {
					refused = refused(s, c, c.path.group(4), c.path.group(5), item.get("Name").getAsString());
				}
				if (refused != null) {
					return refused;
				}
				if (isFile) {
					moveFile(s, item, c.path.group(4), c.path.group(5), cut);
				} else {
					moveFolder(s, item, c.path.group(4), c.path.group(5), cut);
				}
				return StandInServer.json(true);
			}
		});
		// The current version first.
		s.add("GET", "/api/File/{tree}/file/{fileId}/versions", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("files", "FileId", c.path.group(2));
				JsonArray r = new JsonArray();
				r.add(version(latest(f), f));
				r.get(0).getAsJsonObject().addProperty("isCurrentVersion", true);
				JsonArray old = s.state.getAsJsonArray("fileVersions");
				for (int i = old.size() - 1; i >= 0; i--) {
					JsonObject v = old.get(i).getAsJsonObject();
					if (v.get("FileId").equals(f.get("FileId"))) {
						r.add(version(v.get("FileVersionId").getAsInt(), v));
					}
				}
				return StandInServer.json(r);
			}
		});
		// 恢复: the current content is kept as an old version, the chosen one's becomes a new current one.
		s.add("POST", "/api/File/{tree}/file/{fileId}/version/{versionId}/restore", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("files", "FileId", c.path.group(2));
				JsonObject current = new JsonObject();
				current.addProperty("FileVersionId", latest(f));
				current.add("FileId", f.get("FileId"));
				FileRoutes.setBytes(current, FileRoutes.bytes(f));
				s.state.getAsJsonArray("fileVersions").add(current);
				FileRoutes.setBytes(f, FileRoutes.bytes(s.find("fileVersions", "FileVersionId", c.path.group(3))));
				f.addProperty("LatestVersionId", nextId(s, "fileVersions", "FileVersionId"));
				return StandInServer.json(true);
			}
		});
		s.add("DELETE", "/api/File/{tree}/file/{fileId}/version/{versionId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				s.state.getAsJsonArray("fileVersions").remove(s.find("fileVersions", "FileVersionId", c.path.group(3)));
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
				long size = 0;
				for (int i = 0; i < ids.size(); i++) {
					for (JsonObject o : children(s, "folders", tree, ids.get(i))) {
						ids.add(o.get("FolderId").getAsString());
					}
					for (JsonObject o : children(s, "files", tree, ids.get(i))) {
						size += FileRoutes.status(o) == 1 ? FileRoutes.bytes(o).length : 0;
					}
				}
				JsonObject j = new JsonObject();
				j.add("Name", f.get("Name"));
				j.addProperty("Length", size);
				j.add("Owner", FileRoutes.owner(f));
				j.getAsJsonObject("Owner").add("NickName", s.user(f.get("OwnerId").getAsInt()).get("NickName"));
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
				s.find("files", "FileId", c.path.group(2)).add("FileSecurityLevel", s.find("securityLevels", "Id", c.path.group(3)));
				return StandInServer.json(true);
			}
		});
		// The folder's contents go to a new root folder of its name in a new archived space of the given name.
		s.add("POST", "/api/Folder/archive", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject b = body(c);
				JsonObject f = s.find("folders", "FolderId", b.get("FolderId").getAsString());
				if (!f.get("OwnerId").equals(c.user.get("UserId"))) {
					return StandInServer.error(403, 0, "只能归档自己的文件夹");
				}
				JsonObject space = new JsonObject();
				space.addProperty("SpaceId", nextId(s, "spaces", "SpaceId"));
				space.add("Name", b.get("Name"));
				space.addProperty("Type", 2);
				space.add("Members", new JsonArray());
				space.getAsJsonArray("Members").add(c.user.get("UserId"));
				space.addProperty("IsArchived", true);
				s.state.getAsJsonArray("spaces").add(space);
				JsonObject root = new JsonObject();
				root.addProperty("RootFolderId", nextId(s, "rootFolders", "RootFolderId"));
				root.add("Name", f.get("Name"));
				root.add("OwnerId", c.user.get("UserId"));
				root.add("SpaceId", space.get("SpaceId"));
				s.state.getAsJsonArray("rootFolders").add(root);
				moveContents(s, f.get("RootFolderId").getAsString(), f.get("FolderId").getAsString(),
						root.get("RootFolderId").getAsString(), "0", true);
				s.state.getAsJsonArray("folders").remove(f);
				return StandInServer.json(true);
			}
		});
	}

	/** Marks a listed folder or root folder (FolderId 0 of its tree) Shortcut when it is one of the user's. */
	static JsonObject shortcut(StandInServer s, JsonObject user, JsonObject row) {
		JsonElement tree = row.has("TreeId") ? row.get("TreeId") : row.get("Id");
		JsonElement folder = row.has("FolderId") ? row.get("FolderId") : row.get("RootFolderId");
		for (JsonElement e : s.state.getAsJsonArray("shortcuts")) {
			JsonObject sc = e.getAsJsonObject();
			if (sc.get("UserId").equals(user.get("UserId")) && sc.get("FolderId").equals(folder)
					&& (!sc.has("TreeId") || sc.get("TreeId").equals(tree))) {
				row.addProperty("Shortcut", true);
			}
		}
		return row;
	}

	static JsonObject body(StandInServer.Call c) {
		return JsonParser.parseString(c.body).getAsJsonObject();
	}

	static int nextId(StandInServer s, String list, String field) {
		int id = 0;
		for (JsonElement e : s.state.getAsJsonArray(list)) {
			id = Math.max(id, e.getAsJsonObject().get(field).getAsInt());
		}
		return id + 1;
	}

	/**
	 * 403 unless the tree's root folder is the user's; 409 when an active folder or file of the
	 * folder (tree, parentId) has the name (no check without a parentId).
	 */
	static StandInServer.Answer refused(StandInServer s, StandInServer.Call c, String tree, String parentId, String name) {
		JsonObject root = s.find("rootFolders", "RootFolderId", tree);
		if (root == null || !root.get("OwnerId").equals(c.user.get("UserId"))) {
			return StandInServer.error(403, 0, "没有编辑权限");
		}
		List<JsonObject> siblings = new ArrayList<JsonObject>();
		if (parentId != null) {
			siblings.addAll(children(s, "folders", tree, parentId));
			siblings.addAll(children(s, "files", tree, parentId));
		}
		for (JsonObject o : siblings) {
			if (FileRoutes.status(o) == 1 && StandInServer.str(o, "Name").equals(name)) {
				return StandInServer.error(409, 0, "该名称已存在");
			}
		}
		return null;
	}

	/** The folders or files of the folder (tree, parentId). */
	static List<JsonObject> children(StandInServer s, String list, String tree, String parentId) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : s.state.getAsJsonArray(list)) {
			if (FileRoutes.in(e.getAsJsonObject(), tree, list.equals("files") ? "FolderId" : "ParentId", parentId)) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	/** Moves (cut) or copies a file into the folder (tree, folderId). */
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

	/** Moves (cut) or copies a folder with all it holds into the folder (tree, parentId). */
	static void moveFolder(StandInServer s, JsonObject f, String tree, String parentId, boolean cut) {
		String oldTree = f.get("RootFolderId").getAsString();
		String oldId = f.get("FolderId").getAsString();
		JsonObject target = cut ? f : f.deepCopy();
		if (!cut) {
			target.addProperty("FolderId", nextId(s, "folders", "FolderId"));
			s.state.getAsJsonArray("folders").add(target);
		}
		target.addProperty("RootFolderId", Integer.parseInt(tree));
		target.addProperty("ParentId", Integer.parseInt(parentId));
		moveContents(s, oldTree, oldId, tree, target.get("FolderId").getAsString(), cut);
	}

	static void moveContents(StandInServer s, String oldTree, String oldId, String tree, String id, boolean cut) {
		for (JsonObject child : children(s, "folders", oldTree, oldId)) {
			moveFolder(s, child, tree, id, cut);
		}
		for (JsonObject file : children(s, "files", oldTree, oldId)) {
			moveFile(s, file, tree, id, cut);
		}
	}

	static int latest(JsonObject f) {
		return (f.has("LatestVersionId") ? f.get("LatestVersionId") : f.get("FileId")).getAsInt();
	}

	static JsonObject version(int id, JsonObject stored) {
		JsonObject v = new JsonObject();
		v.addProperty("FileVersionId", id);
		v.addProperty("Length", FileRoutes.bytes(stored).length);
		v.addProperty("LastWriteTimeUtc", FileRoutes.time(stored));
		return v;
	}
}
