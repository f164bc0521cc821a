/*
 * Shows the 更多 page: the layout is inflated, then LayoutUtils.reSize is given this object, which
 * supplies IfindView for its lookups and onClick for the taps. onClick dispatches on the view id,
 * so each entry opens its own activity or starts logout.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.View;

import com.syrinor.bbcloud.LoginActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.TransportListAct;
import com.syrinor.bbcloud.act.UploadDedaoAct;
import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

/**
 * 更多: a plain list of entries that open the profile, the transfer list, the dedao plugin, or
 * log out.
 */
public class MainMoreController extends BaseController implements ContentView, FindView,
		View.OnClickListener {

	/**
	 * Each annotated field is bound by its id; onClick = true marks the rows whose ids the switch
	 * in onClick handles.
	 */
	@Resize(id = R.id.tvMoreUserInfo, onClick = true)
	private View tvMoreUserInfo;
	@Resize(id = R.id.tvMoreTransport, onClick = true)
	private View tvMoreTransport;
	@Resize(id = R.id.tvMoreDedao, onClick = true)
	private View tvMoreDedao;
	@Resize(id = R.id.tvMoreLogout, onClick = true)
	private View tvMoreLogout;

	public MainMoreController(MainIndexAct act) {
		super(act);
		setContentView(R.layout.main_more_controller);
		// This has to follow setContentView, because the lookups go through IfindView, which reads
		// content.
		LayoutUtils.reSize(act, this);
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvMoreUserInfo:
				act.startActivity(new Intent(act, UserInfoActivity.class));
				break;
			case R.id.tvMoreTransport:
				act.startActivity(new Intent(act, TransportListAct.class));
				break;
			case R.id.tvMoreDedao:
				act.startActivity(new Intent(act, UploadDedaoAct.class));
				break;
			case R.id.tvMoreLogout:
				// Logout hands over to Utils.go2Login with the login screen as its target, instead
				// of starting an activity directly like the other entries.
				Utils.go2Login(act, LoginActivity.class, true, false);
				break;
			default:
				break;
		}
	}
}
