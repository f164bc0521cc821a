/*
 * Shows a list_screen whose list is filled once, on creation, from a session-keyed GET of
 * ServerInfo.GET_MY_REVIEW decoded as ReviewItem rows into a MainReviewAdapter; the back button
 * closes the screen.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.adapter.MainReviewAdapter;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.ReviewItem;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * 审阅: the reviews the user sent.
 */
public class ApprovalReviewListActivity extends BaseActivity implements View.OnClickListener {
	private MainReviewAdapter mAdapter;

	public static void start(Activity act) {
		act.startActivity(new Intent(act, ApprovalReviewListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		ListView lvList = ListLoader.listScreen(this, "审阅", this);
		mAdapter = new MainReviewAdapter(this);
		lvList.setAdapter(mAdapter);
		// The anonymous TypeToken subclass keeps List<ReviewItem> at runtime, which Gson needs to
		// build ReviewItem rows instead of untyped maps.
		ListLoader.load(this, ServerInfo.GET_MY_REVIEW, new TypeToken<List<ReviewItem>>(){}.getType(), mAdapter);
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener here, so any click closes the
		// screen.
		finish();
	}
}
