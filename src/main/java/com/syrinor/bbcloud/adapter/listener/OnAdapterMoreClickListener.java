package com.syrinor.bbcloud.adapter.listener;

/**
 * A row's drop-down (more) button was tapped.
 */
public interface OnAdapterMoreClickListener<T> {
	public void onMoreClicked(int position, T item);
}
