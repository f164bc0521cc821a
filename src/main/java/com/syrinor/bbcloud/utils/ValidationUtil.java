package com.syrinor.bbcloud.utils;

import java.util.regex.Pattern;

public class ValidationUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * A login account is an e-mail address or an 11-digit mobile number starting with 1.
	 */
	public static boolean isLoginAccountValidate(String account) {
		String s = account.trim();
		return EMAIL.matcher(s).matches() || MOBILE.matcher(s).matches();
	}
}
