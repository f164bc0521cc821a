package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in server routes of sharing and workflow actions, over the store's links (Token,
 * Kind file|folder, ItemId, RootFolderId, CreatorId, the two policies), mails, shares (RootFolderId,
 * FolderId, UserId or GroupId, SharedBy), groups and departments (ParentId; Members: user ids),
 * fileTags (FileVersionId, Tags), workFlowTypes (CompanyId), and the approvals and reviews the home
 * screens list. A share also reaches its people through MessageRoutes' folderShares and events.
 */
class ShareRoutes {
	static void add(final StandInServer s) {
		s.add("GET", "/api/CompanySettings/(SecurityLevel|IpRestriction)", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(list(s, c.path.group(1).equalsIgnoreCase("SecurityLevel") ? "shareSecurityLevels" : "ipRestrictions"));
			}
		});
		s.add("POST", "/api/fileurl/email/", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject mail = FileActionRoutes.body(c);
				if (s.find("links", "Token", StandInServer.str(mail, "Token")) == null) {
					return StandInServer.error(404, 0, "链接不存在");
				}
				list(s, "mails").add(mail);
				return StandInServer.json(true);
			}
		});
		// A file with a security level is not shared by link.
		s.add("POST", "/api/fileurl/{tree}/{fileId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("files", "FileId", c.path.group(2));
				if (f == null || FileRoutes.status(f) != 1) {
					return StandInServer.error(404, 0, "文件不存在");
				}
				if (f.has("FileSecurityLevel") && !f.get("FileSecurityLevel").isJsonNull()) {
					return StandInServer.error(403, 0, "密级文件不能分享");
				}
				return link(s, c, "file", f.get("FileId"), f);
			}
		});
		s.add("POST", "/api/FolderUrl/{tree}/folder/{folderId}/send", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject f = s.find("folders", "FolderId", c.path.group(2));
				if (f == null || FileRoutes.status(f) != 1) {
					return StandInServer.error(404, 0, "文件夹不存在");
				}
				return link(s, c, "folder", f.get("FolderId"), f);
			}
		});
		s.add("GET", "/api/(FileUrl|FolderUrl)/Link/RootFolder/{tree}/(?:File|Folder)/{id}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String kind = c.path.group(1).equalsIgnoreCase("FileUrl") ? "file" : "folder";
				JsonArray r = new JsonArray();
				for (JsonElement e : list(s, "links")) {
					JsonObject l = e.getAsJsonObject();
					if (l.get("Kind").getAsString().equals(kind) && l.get("ItemId").getAsString().equals(c.path.group(3))) {
						r.add(l);
					}
				}
				return StandInServer.json(r);
			}
		});
		s.add("DELETE", "/api/(?:FileUrl|FolderUrl)/Remove/{token}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				Iterator<JsonElement> it = list(s, "links").iterator();
				while (it.hasNext()) {
					JsonObject l = it.next().getAsJsonObject();
					if (l.get("Token").getAsString().equals(c.path.group(1)) && l.get("CreatorId").equals(c.user.get("UserId"))) {
						it.remove();
						return StandInServer.json(true);
					}
				}
				return StandInServer.error(404, 0, "链接不存在");
			}
		});
		// Colleagues (same company, not the user) whose name or e-mail holds the keyword.
		s.add("POST", "/api/search/user/pager", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String key = StandInServer.str(FileActionRoutes.body(c), "Keyword");
				JsonArray items = new JsonArray();
				for (JsonElement e : s.state.getAsJsonArray("users")) {
					JsonObject u = e.getAsJsonObject();
					String name = StandInServer.str(u, "FirstName") + StandInServer.str(u, "LastName") + StandInServer.str(u, "Email");
					if (colleague(c, u) && name.contains(key)) {
						items.add(StandInServer.publicUser(u));
					}
				}
				JsonObject r = new JsonObject();
				r.add("Items", items);
				r.addProperty("Total", items.size());
				return StandInServer.json(r);
			}
		});
		// The users the user shared with, latest first.
		s.add("GET", "/api/Recently/1/contact", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonArray r = new JsonArray();
				JsonArray shares = list(s, "shares");
				for (int i = shares.size() - 1; i >= 0; i--) {
					JsonObject sh = shares.get(i).getAsJsonObject();
					if (sh.has("UserId") && sh.get("SharedBy").equals(c.user.get("UserId"))) {
						JsonObject row = new JsonObject();
						row.add("User", StandInServer.publicUser(s.user(sh.get("UserId").getAsInt())));
						if (!r.contains(row)) {
							r.add(row);
						}
					}
				}
				return StandInServer.json(r);
			}
		});
		s.add("GET", "/api/Group/GetGroupList", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(list(s, "groups"));
			}
		});
		s.add("GET", "/api/Department/Company/List", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(departments(s, 0));
			}
		});
		// Re-sharing what is not the user's needs the company's ShareAgain.
		s.add("POST", "/api/shareholder/{tree}/{folderId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String tree = c.path.group(1);
				String folderId = c.path.group(2);
				JsonObject item = folderId.equals("0") ? s.find("rootFolders", "RootFolderId", tree) : s.find("folders", "FolderId", folderId);
				JsonObject company = s.companyOf(c.user);
				if (item == null) {
					return StandInServer.error(404, 0, "文件夹不存在");
				}
				if (FileActionRoutes.refused(s, c, tree, null, null) != null && (company == null
						|| !company.getAsJsonObject("AccountConfiguration").get("ShareAgain").getAsBoolean())) {
					return StandInServer.error(403, 0, "公司不允许再次共享");
				}
				JsonObject body = FileActionRoutes.body(c);
				Set<Integer> reached = new LinkedHashSet<Integer>();
				for (String kind : new String[] {"Users", "Groups"}) {
					for (JsonElement e : body.getAsJsonArray(kind)) {
						JsonObject sh = new JsonObject();
						sh.addProperty("RootFolderId", Integer.parseInt(tree));
						sh.addProperty("FolderId", Integer.parseInt(folderId));
						sh.add(kind.equals("Users") ? "UserId" : "GroupId", e.getAsJsonObject().get(kind.equals("Users") ? "UserId" : "Id"));
						sh.add("SharedBy", c.user.get("UserId"));
						list(s, "shares").add(sh);
						if (kind.equals("Users")) {
							reached.add(sh.get("UserId").getAsInt());
						} else {
							// a group (Type 0) or a department (Type 1) reaches its Members
							JsonObject g = s.find(e.getAsJsonObject().get("Type").getAsInt() == 1 ? "departments" : "groups", "Id",
									sh.get("GroupId").getAsString());
							for (JsonElement m : g == null ? new JsonArray() : g.getAsJsonArray("Members")) {
								reached.add(m.getAsInt());
							}
						}
					}
				}
				// Each user reached, the sharer aside, gets the folder share and its 文件夹分享 message.
				reached.remove(c.user.get("UserId").getAsInt());
				for (int to : reached) {
					JsonObject fs = new JsonObject();
					fs.addProperty("ShareId", FileActionRoutes.nextId(s, "folderShares", "ShareId"));
					fs.addProperty("RootFolderId", Integer.parseInt(tree));
					fs.addProperty("FolderId", Integer.parseInt(folderId));
					fs.add("FromUserId", c.user.get("UserId"));
					fs.addProperty("ToUserId", to);
					fs.addProperty("Permission", 1);
					s.state.getAsJsonArray("folderShares").add(fs);
					JsonObject ev = new JsonObject();
					ev.addProperty("EventId", FileActionRoutes.nextId(s, "events", "EventId"));
					ev.addProperty("ToUserId", to);
					ev.addProperty("TaskType", 4);
					ev.addProperty("EventType", "1");
					ev.addProperty("Title", "文件夹分享");
					ev.addProperty("SourceName", StandInServer.str(c.user, "NickName") + " 分享了：");
					ev.add("Descrtion", item.get("Name"));
					ev.addProperty("TreeId", Integer.parseInt(tree));
					ev.addProperty("FolderId", Integer.parseInt(folderId));
					ev.addProperty("Permission", 1);
					ev.add("SpaceId", s.find("rootFolders", "RootFolderId", tree).get("SpaceId"));
					ev.addProperty("DateCreatedUtc", utc(0));
					s.state.getAsJsonArray("events").add(ev);
				}
				item.addProperty("Shared", true);
				return StandInServer.json(true);
			}
		});
		s.add("GET|POST", "/api/File/{tree}/file/{fileId}/version/{versionId}/tag", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject tags = s.find("fileTags", "FileVersionId", c.path.group(3));
				if (c.ex.getRequestMethod().equals("GET")) {
					return StandInServer.json(tags == null ? new JsonArray() : tags.get("Tags"));
				}
				StandInServer.Answer refused = FileActionRoutes.refused(s, c, c.path.group(1), null, null);
				if (refused != null) {
					return refused;
				}
				if (tags == null) {
					tags = new JsonObject();
					tags.addProperty("FileVersionId", Integer.parseInt(c.path.group(3)));
					list(s, "fileTags").add(tags);
				}
				tags.add("Tags", FileActionRoutes.body(c).get("Tags"));
				return StandInServer.json(true);
			}
		});
		s.add("GET", "/api/WorkFlow/WorkFlow/GetByCompanyId/{companyId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonArray r = new JsonArray();
				for (JsonElement e : list(s, "workFlowTypes")) {
					if (e.getAsJsonObject().get("CompanyId").getAsString().equals(c.path.group(1))) {
						r.add(e);
					}
				}
				return StandInServer.json(r);
			}
		});
		s.add("POST", "/api/WorkFlowForm/WorkFlowForm", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject form = started(s, c, "approvals", "FormId");
				form.add("WorkFlowId", FileActionRoutes.body(c).get("WorkFlowId"));
				form.addProperty("IsApproved", false);
				form.addProperty("IsCompleted", false);
				form.addProperty("IsCancelled", false);
				form.addProperty("DateCreatedUtc", utc(0));
				return StandInServer.json(form);
			}
		});
		// A review runs for a week.
		s.add("POST", "/api/Comment/review/file/review", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject review = started(s, c, "reviews", "ReviewId");
				review.addProperty("DueDateUtc", utc(7));
				return StandInServer.json(review);
			}
		});
	}

	/** A list of the store, made empty when missing (approvals and reviews come with the home seed). */
	static JsonArray list(StandInServer s, String name) {
		if (!s.state.has(name)) {
			s.state.add(name, new JsonArray());
		}
		return s.state.getAsJsonArray(name);
	}

	/** Now plus days, as the store's UTC times. */
	static String utc(int days) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
	}

	static boolean colleague(StandInServer.Call c, JsonObject u) {
		return u.get("CompanyId").equals(c.user.get("CompanyId")) && !u.get("UserId").equals(c.user.get("UserId"));
	}

	static StandInServer.Answer link(StandInServer s, StandInServer.Call c, String kind, JsonElement id, JsonObject item) {
		JsonObject body = FileActionRoutes.body(c);
		String token = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		JsonObject l = new JsonObject();
		l.addProperty("Token", token);
		l.addProperty("Kind", kind);
		l.add("ItemId", id);
		l.add("RootFolderId", item.get("RootFolderId"));
		l.add("CreatorId", c.user.get("UserId"));
		if (kind.equals("file")) {
			l.add("FileName", item.get("Name"));
		}
		l.addProperty("LandingUrl", "http://" + c.header("Host") + "/s/" + token);
		l.addProperty("DateCreatedUtc", utc(0));
		l.add("PasswordPolicy", body.get("PasswordPolicy"));
		l.add("ShareLinkPolicy", body.get("ShareLinkPolicy"));
		list(s, "links").add(l);
		return StandInServer.json(l);
	}

	/** The departments under parent, each with its Children. */
	static JsonArray departments(StandInServer s, int parent) {
		JsonArray r = new JsonArray();
		for (JsonElement e : list(s, "departments")) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("ParentId").getAsInt() == parent) {
				JsonObject o = d.deepCopy();
				o.remove("ParentId");
				o.addProperty("Type", 1);
				o.add("Children", departments(s, d.get("Id").getAsInt()));
				r.add(o);
			}
		}
		return r;
	}

	/** An approval or review of the file in the request, stored in the list the home screens read. */
	static JsonObject started(StandInServer s, StandInServer.Call c, String name, String idField) {
		JsonObject body = FileActionRoutes.body(c);
		list(s, name);
		JsonObject o = new JsonObject();
		o.addProperty(idField, FileActionRoutes.nextId(s, name, idField));
		o.add("Title", body.get("Title"));
		o.add("CreatorId", c.user.get("UserId"));
		o.add("RootFolderId", body.get("RootFolderId"));
		o.add("FileId", body.get("FileId"));
		o.add("FileVersionId", body.get("FileVersionId"));
		list(s, name).add(o);
		return o;
	}
}
