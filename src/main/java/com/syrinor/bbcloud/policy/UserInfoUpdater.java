/*
 * Fetches the user's profile with a GET that carries the session key and TAG. It copies the name,
 * email, avatar and phone onto the stored user, then compares the server's app version with the
 * installed one. On error the stack trace is printed and nothing else happens. The listener is
 * called only when a newer version is offered, and then always with true.
 */
package com.syrinor.bbcloud.policy;

import com.android.volley.Request;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.Applications;

/**
 * Reads the user's profile from the server and reports a newer app version.
 */
public class UserInfoUpdater {
	private static final String TAG = UserInfoUpdater.class.getSimpleName();
	private static final UserInfoUpdater instance = new UserInfoUpdater();

	/** The profile with the app version the server offers. */
	static class Profile extends UserInfo {
		/**
		 * Gson fills these from the same answer as the inherited UserInfo fields.
		 */
		String AppVersion;
		String AppDownloadUrl;
		boolean AppForceUpdate;
	}

	public static UserInfoUpdater getInstance() {
		return instance;
	}

	/** Stores the profile's fields on the logged-in user, then offers a newer version. */
	public void updateUserInfoFromNet(final UpdateApkListener listener) {
		HttpRequestUtils.getInstance().request(Applications.getmApp(),
				new RawPostReqBag(ServerInfo.GET_USER_INFO, null, Profile.class, Request.Method.GET).addHeader(new SessionKeyParser()).addTag(TAG),
				new RequestCallBack<Profile>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(Profile profile) {
						UserInfo user = UserInfoManager.getUser();
						// With no logged-in user the profile fields are dropped, but the version
						// check still runs.
						if (user != null) {
							user.NickName = profile.NickName;
							user.FirstName = profile.FirstName;
							user.LastName = profile.LastName;
							user.Email = profile.Email;
							user.AvatarUrl = profile.AvatarUrl;
							user.Phone = profile.Phone;
							UserInfoManager.saveUser(user);
						}
						if (listener != null && isNewer(profile.AppVersion, Utils.getVersion(Applications.getmApp()))) {
							listener.onCheck(true, profile.AppDownloadUrl, profile.AppForceUpdate);
						}
					}

					@Override
					public void onErrorResponse(HttpRequestError error) {
						error.printStackTrace();
					}
				});
	}

	/** Compares dotted numbers part by part: "1.10" is newer than "1.9", "2" than "1.9.9". */
	static boolean isNewer(String offered, String current) {
		// A missing or empty offered version never counts as newer.
		if (offered == null || offered.length() == 0) {
			return false;
		}
		String[] a = offered.split("\\.");
		String[] b = current.split("\\.");
		// A missing part counts as zero. For "2.0" against "2", part 0 is 2 and 2 and part 1 is 0
		// and 0, so the loop ends and the result is false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Integer.parseInt throws NumberFormatException for a part that is not a number, such
			// as "1.2-beta", and this method does not catch it.
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// All parts are equal, so the versions are the same.
		return false;
	}

	public interface UpdateApkListener {
		void onCheck(boolean hasNewVersion, String url, boolean force);
	}
}
