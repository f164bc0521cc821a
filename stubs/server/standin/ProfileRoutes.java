package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

/**
 * Stand-in server routes of the audio player and the user's profile, over the users
 * store. Avatars are kept as base64 PNG in state "avatars" (user id -> picture) and served at the
 * address the user's AvatarUrl holds.
 */
class ProfileRoutes {
	static void add(final StandInServer s) {
		// {"NickName"} and/or {"Phone"}
		s.add("POST", "/api/Account/AppUpdateUserProfile", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject body = JsonParser.parseString(c.body).getAsJsonObject();
				for (String field : new String[]{"NickName", "Phone"}) {
					if (body.has(field)) {
						c.user.add(field, body.get(field));
					}
				}
				return StandInServer.json(profile(c.user));
			}
		});
		// {"OldPassword", "NewPassword"}
		s.add("POST", "/api/Account/AppUpdatePassword", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject body = JsonParser.parseString(c.body).getAsJsonObject();
				if (!StandInServer.str(c.user, "Password").equals(StandInServer.str(body, "OldPassword"))) {
					return StandInServer.error(400, 0, "原密码错误");
				}
				c.user.addProperty("Password", StandInServer.str(body, "NewPassword"));
				return StandInServer.json(true);
			}
		});
		// {"FileName", "Content": base64 picture}; answers the new avatar address.
		s.add("POST", "/api/file/uploadavatar", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject body = JsonParser.parseString(c.body).getAsJsonObject();
				JsonObject avatars = s.state.getAsJsonObject("avatars");
				String id = c.user.get("UserId").getAsString();
				avatars.add(id, body.get("Content"));
				c.user.addProperty("AvatarUrl", "http://" + c.header("Host") + "/avatar/" + id + "/"
						+ Integer.toHexString(StandInServer.str(body, "Content").hashCode()));
				return StandInServer.json(c.user.get("AvatarUrl"));
			}
		});
		s.add("GET", "/api/File/GetAvatarDownloadUrl", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject u = s.user(Integer.parseInt(c.param("userId")));
				return u == null ? StandInServer.error(404, 0, "用户不存在") : StandInServer.text(StandInServer.str(u, "AvatarUrl"));
			}
		});
		// The picture itself (the last path part only changes the address when it changes).
		s.add("GET", "/avatar/{id}/{version}", false, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject avatars = s.state.getAsJsonObject("avatars");
				if (!avatars.has(c.path.group(1))) {
					return StandInServer.error(404, 0, "没有头像");
				}
				StandInServer.Answer a = new StandInServer.Answer();
				a.type = "image/png";
				a.bytes = Base64.getDecoder().decode(avatars.get(c.path.group(1)).getAsString());
				return a;
			}
		});
		// {"Code": the code WeChat gave the app}
		s.add("POST", "/api/Account/BindWechat", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				JsonObject body = JsonParser.parseString(c.body).getAsJsonObject();
				if (StandInServer.str(body, "Code").isEmpty()) {
					return StandInServer.error(400, 0, "微信授权失败");
				}
				c.user.addProperty("IsBindWechat", true);
				return StandInServer.json(true);
			}
		});
		s.add("POST", "/api/Account/WechatUnbundling", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				c.user.addProperty("IsBindWechat", false);
				return StandInServer.json(true);
			}
		});
	}

	/** The user as the profile reads it: the public fields, phone and WeChat binding included. */
	static JsonObject profile(JsonObject user) {
		JsonObject r = StandInServer.publicUser(user);
		r.addProperty("Phone", StandInServer.str(user, "Phone"));
		r.addProperty("IsBindWechat", user.has("IsBindWechat") && user.get("IsBindWechat").getAsBoolean());
		return r;
	}
}
