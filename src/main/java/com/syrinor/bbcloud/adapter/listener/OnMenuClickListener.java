package com.syrinor.bbcloud.adapter.listener;

/**
 * A row's menu button was tapped.
 */
public interface OnMenuClickListener<T> {
	public void onMenuClicked(int position, T item);
}
