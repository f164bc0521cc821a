/*
 * Finds a child view by id and returns it as the caller's type.
 */
package com.syrinor.lib.panim;

import android.view.View;

public class ViewUtils {

	@SuppressWarnings("unchecked")
	public static <T> T getViewForRes(View parent, int id, Class<T> cls) {
		return (T) parent.findViewById(id);
	}
}
