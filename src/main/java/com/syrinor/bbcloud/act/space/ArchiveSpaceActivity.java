/*
 * Lists the archived spaces from GET_ARCHIVED_SPACE in a SpaceAdapter switched to archive mode. A
 * tap opens MainFolderAct at that space's root, with a null folder and share type 0. The screen's
 * only click listener is the one given to listScreen, and any click closes it.
 */
package com.syrinor.bbcloud.act.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.ListLoader;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.adapter.SpaceAdapter;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * 归档空间: the archived spaces; a tap opens the space's archived root folders.
 */
public class ArchiveSpaceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SpaceAdapter mAdapter;

	public static void start(Activity act) {
		act.startActivity(new Intent(act, ArchiveSpaceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		ListView lvList = ListLoader.listScreen(this, "归档空间", this);
		mAdapter = new SpaceAdapter(this);
		mAdapter.setIsArchive(true);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(this);
		ListLoader.load(this, ServerInfo.GET_ARCHIVED_SPACE, new TypeToken<List<Space>>(){}.getType(), mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Space space = (Space) parent.getItemAtPosition(position);
		// Flags the space as archived before handing it on, so the folder screen treats it as
		// archived whatever the loaded data held.
		space.IsArchived = true;
		MainFolderAct.start(this, null, space, 0);
	}

	@Override
	public void onClick(View v) {
		// Only listScreen's views use this listener, so any click here means going back.
		finish();
	}
}
