package com.syrinor.bbcloud.model;

/**
 * One entry of a pop-up menu: its text, icon (0 for none) and action code.
 */
public class PopItem {
	public String mName;
	public int mIcon;
	public int mAction;

	public PopItem(String name, int icon, int action) {
		this.mName = name;
		this.mIcon = icon;
		this.mAction = action;
	}

	public PopItem(String name, int action) {
		this(name, 0, action);
	}
}
