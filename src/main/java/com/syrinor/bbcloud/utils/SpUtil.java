package com.syrinor.bbcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrinor.lib.Applications;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's preferences, reached without a Context through Applications.getmApp().
 */
public class SpUtil {
	private static final String NAME = "bbcloud_sp";
	/** Written by the guide screen (IndicatorActivity) once it has been shown. */
	public static final String KEY_GUIDE_SHOWED = "guide_page_showed";
	/** Written once the push notices have been switched on. */
	public static final String KEY_NOTICE_OPENED = "notice_opened";

	private static final List<String> GUIDE_KEYS = Arrays.asList("is_launched", KEY_GUIDE_SHOWED);
	private static final List<String> SERVER_KEYS = Arrays.asList("server_url", "file_url", "web_url",
			"logo_url", "login_bg");

	private static SharedPreferences sp() {
		return Applications.getmApp().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String readString(String key, String def) {
		return sp().getString(key, def);
	}

	public static void saveString(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public static boolean readBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public static void saveBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public static int readInt(String key, int def) {
		return sp().getInt(key, def);
	}

	public static void saveInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	/**
	 * Clears the account's preferences; the guide flags and the server addresses stay.
	 */
	public static void clean() {
		clean(true);
	}

	/**
	 * Clears every preference except the guide flags; the server addresses (server_url, file_url,
	 * web_url, logo_url, login_bg) stay only when keepServer is true.
	 */
	public static void clean(boolean keepServer) {
		SharedPreferences.Editor editor = sp().edit();
		for (Map.Entry<String, ?> entry : sp().getAll().entrySet()) {
			String key = entry.getKey();
			if (!GUIDE_KEYS.contains(key) && !(keepServer && SERVER_KEYS.contains(key))) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	public static void cleanAllExciptGuide() {
		clean(false);
	}

	public static boolean isGuidePageShowed() {
		return readBoolean(KEY_GUIDE_SHOWED, false);
	}

	public static boolean isNoticeOpened() {
		return readBoolean(KEY_NOTICE_OPENED, false);
	}
}
