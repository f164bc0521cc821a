package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

	public static void closedSoftInput(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * While the soft keyboard is up, scrolls root so that view stays just above it; scrolls back
	 * when the keyboard goes.
	 */
	public static void showKeyboardOnView(final View root, final View view) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				int hidden = root.getRootView().getHeight() - visible.bottom;
				// A quarter of the screen hidden means the keyboard is showing.
				if (hidden > root.getRootView().getHeight() / 4) {
					int[] location = new int[2];
					view.getLocationInWindow(location);
					int over = location[1] + view.getHeight() - visible.bottom;
					if (over > 0) {
						root.scrollTo(0, root.getScrollY() + over);
					}
				} else if (root.getScrollY() != 0) {
					root.scrollTo(0, 0);
				}
			}
		});
	}
}
