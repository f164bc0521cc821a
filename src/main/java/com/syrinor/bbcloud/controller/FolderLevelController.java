package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;

/**
 * The folder levels of the folder screen, each a view pushed through ViewSwitcher.
 */
public class FolderLevelController extends BaseController {

	public FolderLevelController(Activity act) {
		super(act);
	}

	/**
	 * The view of the level on top.
	 */
	public View getCurrentView() {
		// TODO #6: return the top folder level's view once the levels are pushed here
		return null;
	}
}
