package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The hint shown in place of a list or page: 0 loading, 1 content shown (hint hidden), 2 empty.
 * Its owner listens to its clicks to load again.
 */
public class HintView extends TextView {

	public static final int STATUS_LOADING = 0;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_EMPTY = 2;

	private int mStatus = STATUS_LOADING;

	public HintView(Context context) {
		this(context, null);
	}

	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
		switch (status) {
			case STATUS_LOADING:
				setText("加载中…");
				break;
			case STATUS_EMPTY:
				setText("暂无数据，点击刷新");
				break;
			default:
				setText("");
				break;
		}
	}
}
