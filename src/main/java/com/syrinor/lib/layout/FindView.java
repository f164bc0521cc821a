package com.syrinor.lib.layout;

import android.view.View;

/**
 * Lets LayoutUtils.reSize find the views of an object that is neither an Activity nor a View.
 */
public interface FindView {
	View IfindView(int id);
}
