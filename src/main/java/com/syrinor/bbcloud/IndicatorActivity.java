package com.syrinor.bbcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.yyt.R;

/**
 * The guide shown on the first run. 立即体验 records that the app was launched and the guide seen,
 * then opens the login screen.
 */
public class IndicatorActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_indicator_activity);
		findViewById(R.id.btnGuideStart).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SpUtil.saveBoolean("is_launched", true);
		SpUtil.saveBoolean(SpUtil.KEY_GUIDE_SHOWED, true);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
