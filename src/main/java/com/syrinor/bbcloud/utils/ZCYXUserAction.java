package com.syrinor.bbcloud.utils;

/**
 * The user's view choices in the folder screen.
 */
public class ZCYXUserAction {
	private static boolean sShowDelItem = false;

	/**
	 * True while 显示隐藏删除项 is on.
	 */
	public static boolean isShowDelItem() {
		return sShowDelItem;
	}

	/**
	 * The folder screen's menu (显示隐藏删除项) toggles it.
	 */
	public static void setShowDelItem(boolean showDelItem) {
		sShowDelItem = showDelItem;
	}
}
