/*
 * Registers home-tab handlers for ads, the user's sent approvals and reviews, spaces, archived
 * root folders, recent files and shortcut folders, reading the store's arrays and filtering them
 * by the session user through mine. Each ad picture is drawn on request as a 64 by 24 PNG filled
 * with the ad's Color, and each ad page is built from its Title. Creating a space numbers it one
 * past the list's current size and adds the creator as its only member, while spaces and
 * rootFolder remove Members from copies before answering. The shortcut list turns a FolderId of 0
 * into a copy of the tree's root folder with FolderId set to 0.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in server routes of the home tab and its screens, over the store's ads,
 * approvals, reviews, spaces (Members: user ids), recentFiles and shortcuts (UserId, FolderId, TreeId),
 * joined with seed.json's users, rootFolders, folders and files.
 */
class HomeRoutes {
	static void add(final StandInServer s) {
		// Ads: a page and a one-colour picture each, at the server's own address.
		s.add("GET", "/api/YiYanTang/List", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonArray r = new JsonArray();
				for (JsonElement e : s.state.getAsJsonArray("ads")) {
					String base = "http://" + c.header("Host") + "/yyt/ad/" + e.getAsJsonObject().get("AdId").getAsInt();
					JsonObject ad = new JsonObject();
					ad.addProperty("FileUrl", base);
					ad.addProperty("ImageUrl", base + ".png");
					r.add(ad);
				}
				return StandInServer.json(r);
			}
		});
		s.add("GET", "/yyt/ad/{id}.png", false, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) throws IOException {
				BufferedImage img = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.decode(StandInServer.str(s.find("ads", "AdId", c.path.group(1)), "Color")).getRGB();
				for (int x = 0; x < 64; x++) {
					for (int y = 0; y < 24; y++) {
						img.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				StandInServer.Answer a = new StandInServer.Answer();
				a.type = "image/png";
				a.bytes = out.toByteArray();
				return a;
			}
		});
		s.add("GET", "/yyt/ad/{id}", false, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.page(StandInServer.str(s.find("ads", "AdId", c.path.group(1)), "Title"), "");
			}
		});
		s.add("GET", "/api/WorkFlowForm/MySendWorkFlow", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonArray r = new JsonArray();
				for (JsonObject a : mine(s, "approvals", "CreatorId", c)) {
					JsonObject o = a.deepCopy();
					o.add("Creator", StandInServer.publicUser(c.user));
					r.add(o);
				}
				return StandInServer.json(r);
			}
		});
		s.add("GET", "/api/Comment/review/MySendReview", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(mine(s, "reviews", "CreatorId", c));
			}
		});
		s.add("GET", "/api/Space/Archive", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(spaces(s, c.user.get("UserId").getAsInt(), true));
			}
		});
		s.add("GET", "/api/Space/{userId}/List", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(spaces(s, Integer.parseInt(c.path.group(1)), false));
			}
		});
		s.add("POST", "/api/Space/", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				String name = StandInServer.str(JsonParser.parseString(c.body).getAsJsonObject(), "Name");
				if (name.isEmpty()) {
					return StandInServer.error(400, 0, "空间名称不能为空");
				}
				JsonArray all = s.state.getAsJsonArray("spaces");
				JsonObject space = new JsonObject();
				space.addProperty("SpaceId", all.size() + 1);
				space.addProperty("Name", name);
				space.addProperty("Type", 2);
				JsonArray members = new JsonArray();
				members.add(c.user.get("UserId"));
				space.add("Members", members);
				space.addProperty("IsArchived", false);
				all.add(space);
				return StandInServer.json(space);
			}
		});
		s.add("GET", "/api/RootFolder/Archive/{spaceId}", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.json(FileRoutes.roots(s, c.user, Integer.parseInt(c.path.group(1))));
			}
		});
		// Newest first; a file no longer stored drops out.
		s.add("GET", "/api/Recently/file", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				List<JsonObject> list = mine(s, "recentFiles", "UserId", c);
				Collections.sort(list, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return b.get("DateUtc").getAsString().compareTo(a.get("DateUtc").getAsString());
					}
				});
				JsonArray r = new JsonArray();
				for (JsonObject recent : list) {
					JsonObject f = s.find("files", "FileId", recent.get("FileId").getAsString());
					if (f != null) {
						JsonObject o = new JsonObject();
						o.add("TreeId", f.get("RootFolderId"));
						o.add("FolderId", f.get("FolderId"));
						o.add("FileId", f.get("FileId"));
						o.add("Name", f.get("Name"));
						o.add("Length", FileRoutes.file(f).get("Length"));
						o.add("DateCreatedUtc", recent.get("DateUtc"));
						r.add(o);
					}
				}
				return StandInServer.json(r);
			}
		});
		s.add("GET", "/api/Shortcut/ShortcutFolder", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonArray r = new JsonArray();
				for (JsonObject sc : mine(s, "shortcuts", "UserId", c)) {
					JsonObject f = s.find("folders", "FolderId", sc.get("FolderId").getAsString());
					if (sc.get("FolderId").getAsInt() == 0) {
						// a root folder's: the top (FolderId 0) of its tree
						f = s.find("rootFolders", "RootFolderId", sc.get("TreeId").getAsString()).deepCopy();
						f.addProperty("FolderId", 0);
					}
					if (f != null) {
						JsonObject root = s.find("rootFolders", "RootFolderId", f.get("RootFolderId").getAsString());
						JsonObject o = FileRoutes.folder(f, c.user, root);
						o.addProperty("Shortcut", true);
						o.add("RootFolder", rootFolder(s, root, c.user));
						r.add(o);
					}
				}
				return StandInServer.json(r);
			}
		});
		// 取消快捷目录: ?treeId=&folderId=
		s.add("DELETE", "/api/Shortcut/ShortcutFolder", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				Iterator<JsonElement> it = s.state.getAsJsonArray("shortcuts").iterator();
				while (it.hasNext()) {
					JsonObject sc = it.next().getAsJsonObject();
					if (sc.get("UserId").equals(c.user.get("UserId")) && sc.get("FolderId").getAsString().equals(c.param("folderId"))
							&& (!sc.has("TreeId") || sc.get("TreeId").getAsString().equals(c.param("treeId")))) {
						it.remove();
						return StandInServer.text("");
					}
				}
				return StandInServer.error(404, 0, "快捷目录不存在");
			}
		});
	}

	/** The entries of a store list whose field is the session's user. */
	static List<JsonObject> mine(StandInServer s, String list, String field, StandInServer.Call c) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : s.state.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(field).equals(c.user.get("UserId"))) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	/** The spaces the user is a member of, archived or not, as the app's Space. */
	static JsonArray spaces(StandInServer s, int userId, boolean archived) {
		JsonArray r = new JsonArray();
		for (JsonElement e : s.state.getAsJsonArray("spaces")) {
			JsonObject space = e.getAsJsonObject();
			if (space.getAsJsonArray("Members").contains(new JsonPrimitive(userId))
					&& space.get("IsArchived").getAsBoolean() == archived) {
				r.add(space(space));
			}
		}
		return r;
	}

	static JsonObject space(JsonObject stored) {
		JsonObject o = stored.deepCopy();
		o.remove("Members");
		return o;
	}

	/** A stored root folder as the app's RootFolder; Permission 2 (editable) for its owner. */
	static JsonObject rootFolder(StandInServer s, JsonObject rf, JsonObject user) {
		JsonObject o = new JsonObject();
		o.add("Id", rf.get("RootFolderId"));
		o.addProperty("RootFolderId", 0);
		o.add("Name", rf.get("Name"));
		o.add("Owner", FileRoutes.owner(rf));
		o.addProperty("Permission", rf.get("OwnerId").equals(user.get("UserId")) ? 2 : 1);
		o.add("Spaceid", rf.get("SpaceId"));
		JsonObject space = s.find("spaces", "SpaceId", rf.get("SpaceId").getAsString());
		if (space != null) {
			o.add("SpaceName", space.get("Name"));
			o.add("Space", space(space));
		}
		return o;
	}
}
