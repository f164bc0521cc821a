package com.syrinor.bbcloud.act.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.adapter.SpaceAdapter;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.yyt.R;

/**
 * 协作空间: the user's spaces; a tap opens the space's root folders.
 */
public class SpaceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SpaceAdapter mAdapter;

	public static void start(Activity act) {
		act.startActivity(new Intent(act, SpaceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_list_screen);
		((TextView) findViewById(R.id.tvH5Title)).setText("协作空间");
		findViewById(R.id.tvH5Back).setOnClickListener(this);
		ListView lvList = (ListView) findViewById(R.id.lvH5List);
		lvList.setEmptyView(findViewById(R.id.tvH5Empty));
		mAdapter = new SpaceAdapter(this);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(this);
		// TODO #5: /api/Space/{userId}/List fills mAdapter; the add button creates a space
		// (POST /api/Space/).
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainFolderAct.start(this, null, (Space) parent.getItemAtPosition(position), 0);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
