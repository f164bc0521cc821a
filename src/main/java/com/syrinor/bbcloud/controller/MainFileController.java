package com.syrinor.bbcloud.controller;

import android.view.View;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.yyt.R;

/**
 * The file index tab (rb3).
 */
public class MainFileController extends BaseController implements ContentView {

	public MainFileController(MainIndexAct act) {
		super(act);
		setContentView(R.layout.main_file_controller);
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public void onRefresh() {
		// TODO #6: load the shortcut folders, recent files and root folders (/api/RootFolder/List)
	}
}
