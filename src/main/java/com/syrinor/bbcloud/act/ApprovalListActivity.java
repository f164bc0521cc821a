/*
 * Shows a list_screen whose list is filled once, on creation, from a session-keyed GET of
 * ServerInfo.GET_MY_APPROVAL decoded as ApprovalDetail rows into a MainApprovalAdapter; the back
 * button closes the screen.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.adapter.MainApprovalAdapter;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.ApprovalDetail;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * 审批: the approvals the user sent.
 */
public class ApprovalListActivity extends BaseActivity implements View.OnClickListener {
	private MainApprovalAdapter mAdapter;

	public static void start(Activity act) {
		act.startActivity(new Intent(act, ApprovalListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		ListView lvList = ListLoader.listScreen(this, "审批", this);
		mAdapter = new MainApprovalAdapter(this);
		lvList.setAdapter(mAdapter);
		// The anonymous TypeToken subclass keeps List<ApprovalDetail> at runtime, which Gson needs
		// to build ApprovalDetail rows instead of untyped maps.
		ListLoader.load(this, ServerInfo.GET_MY_APPROVAL, new TypeToken<List<ApprovalDetail>>(){}.getType(), mAdapter);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener here, so any click closes the
		// screen.
		finish();
	}
}
