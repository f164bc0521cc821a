package com.syrinor.bbcloud.widget.impl;

import android.view.View;

/**
 * Receives the clicks of a title bar's views.
 */
public interface XTitleBarClickCallBack {
	public void onCallBack(View v);
}
