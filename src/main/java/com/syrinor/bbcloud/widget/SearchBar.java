/*
 * Toggles a search panel against a handle view that takes its place. show reveals the panel, hides
 * the handle, focuses the input and asks MainActivity to show the soft keyboard, and hide reverses
 * all of this. A tap on the view with id tvCancel hides the panel and passes the typed text to the
 * one registered OnSearchListener.
 */
package com.syrinor.bbcloud.widget;

import android.view.View;
import android.widget.EditText;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

public class SearchBar implements FindView,View.OnClickListener {
	private MainActivity activity;
	private View rootView;
	@Resize(id = R.id.etSearchInput, enable = true,textEnable = true)
	EditText etSearchInput;
	/**
	 * This field is bound to the tvCancel view, whose taps reach onClick.
	 */
	@Resize(id = R.id.tvCancel, onClick = true, enable = true,textEnable = true)
	View ivSearchReq;
	private View mHandleControll;
	OnSearchListener onSearch;

	/**
	 * Only one listener is kept, and each call replaces the previous one.
	 */
	public void addOnSearchListener(OnSearchListener onSearch) {
		this.onSearch = onSearch;
	}

	public SearchBar(MainActivity activity, View detectorView,
			View handle) {
		this.activity = activity;
		this.rootView = detectorView;
		this.mHandleControll = handle;
		LayoutUtils.reSize(activity, this);
	}

	public void show() {
		rootView.setVisibility(View.VISIBLE);
		mHandleControll.setVisibility(View.GONE);
		etSearchInput.requestFocus();
		activity.showSoftInput(etSearchInput);
	}

	public boolean isShow() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns true only when the panel was visible and has now been hidden, and false if it was
	 * already hidden.
	 */
	public boolean hide() {
		boolean statu = false;
		if (isShow()) {
			rootView.setVisibility(View.GONE);
			mHandleControll.setVisibility(View.VISIBLE);
			activity.cancelSoftInput(etSearchInput);
			statu = true;
		}
		return statu;
	}

	@Override
	public View IfindView(int id) {
		// When rootView is null, views are looked up in the whole activity instead.
		return rootView != null ? rootView.findViewById(id) : activity
				.findViewById(id);
	}

	public static interface OnSearchListener {
		public void onSearch(String key);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			// Hiding first dismisses the keyboard before the listener runs.
			hide();
			if (onSearch != null) {
				// Appending "" turns the editable text into a String, so an empty field passes an
				// empty string.
				onSearch.onSearch(etSearchInput.getText() + "");
			}
			break;
		}
	}
}
