package com.syrinor.bbcloud.factory;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.TokenManager;

/**
 * The logged-in user, as the login answer gave it, kept as JSON under "user_info".
 */
public class UserInfoManager {
	private static final UserInfoManager instance = new UserInfoManager();
	private static UserInfo sUser;

	public static UserInfoManager getInstance() {
		return instance;
	}

	/** The user is still held in memory (the app's process lived on) and has a session key. */
	public boolean isAlive() {
		return sUser != null && !TextUtils.isEmpty(TokenManager.getToken());
	}

	public static UserInfo getUser() {
		if (sUser == null) {
			String json = SpUtil.readString("user_info", "");
			if (!TextUtils.isEmpty(json)) {
				sUser = new Gson().fromJson(json, UserInfo.class);
			}
		}
		return sUser;
	}

	public static void saveUser(UserInfo user) {
		sUser = user;
		SpUtil.saveString("user_info", new Gson().toJson(user));
	}

	public static void clearUser() {
		sUser = null;
		SpUtil.saveString("user_info", "");
	}

	/** The client key the login handed out; TokenManager trades it for session keys. */
	public static String getAuthKey() {
		UserInfo user = getUser();
		return user == null ? "" : user.AuthKey;
	}

	/** The enterprise's customization code ("" without one). */
	public static String getJPushEnterpriceCode() {
		return SpUtil.readString("customization_code", "");
	}

	public static int getOwnerId() {
		UserInfo user = getUser();
		return user == null || user.ClientOwner == null ? 0 : user.ClientOwner.UserId;
	}

	/** A company account belongs to a company (/api/CompanySet gave a company id). */
	public static boolean isCompanyAccount() {
		return CompanySettingPolicy.getInstance().getCompanyId() > 0;
	}

	public static boolean isSelf(int userId) {
		return userId == getOwnerId();
	}

	public static boolean isSelf(Owner owner) {
		return owner != null && isSelf(owner.UserId);
	}
}
