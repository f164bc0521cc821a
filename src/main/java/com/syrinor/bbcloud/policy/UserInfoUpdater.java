package com.syrinor.bbcloud.policy;

/**
 * Reads the user's profile from the server and reports a newer app version.
 */
public class UserInfoUpdater {
	private static final UserInfoUpdater instance = new UserInfoUpdater();

	public static UserInfoUpdater getInstance() {
		return instance;
	}

	public void updateUserInfoFromNet(UpdateApkListener listener) {
		// TODO #4 /api/Account/GetUserProfile, then listener.onCheck(...) when a newer version is offered
	}

	public interface UpdateApkListener {
		void onCheck(boolean hasNewVersion, String url, boolean force);
	}
}
