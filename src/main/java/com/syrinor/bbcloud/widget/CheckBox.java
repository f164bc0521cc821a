package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The select-all box of the batch bar.
 */
public class CheckBox extends android.widget.CheckBox {

	public CheckBox(Context context) {
		super(context);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
