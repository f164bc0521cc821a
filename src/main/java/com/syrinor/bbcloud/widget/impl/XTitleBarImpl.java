package com.syrinor.bbcloud.widget.impl;

import android.app.Activity;
import android.view.View;

import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;

/**
 * Base of the title bars: binds the subclass's @Resize fields inside the given bar view.
 */
public abstract class XTitleBarImpl implements FindView {
	protected View mBarView;

	public XTitleBarImpl(Activity act, View barView) {
		this.mBarView = barView;
		LayoutUtils.reSize(act, this);
	}

	@Override
	public View IfindView(int id) {
		return mBarView.findViewById(id);
	}
}
