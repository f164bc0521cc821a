package com.syrinor.bbcloud.controller;

import android.view.View;

/**
 * A controller whose root view ViewSwitcher can show.
 */
public interface ContentView {
	public View getContent();
}
