/*
 * Lists the owner's spaces from SPACE_LIST, with {userId} replaced by the owner id, and opens
 * MainFolderAct at a tapped space's root. The add button shown here opens an input dialog.
 * Confirming posts the trimmed name to SPACE_CREATE with the session key header. The returned
 * Space is added to the adapter without reloading the list, and a failure is only toasted.
 */
package com.syrinor.bbcloud.act.space;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.act.BaseActivity;
import com.syrinor.bbcloud.act.ListLoader;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.adapter.SpaceAdapter;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.yyt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协作空间: the user's spaces; a tap opens the space's root folders, 新建 creates a space.
 */
public class SpaceActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private SpaceAdapter mAdapter;
	/**
	 * Kept in a field so the dialog's own listener can read its input and dismiss it; replaced on
	 * each tap of add.
	 */
	private Dialog mDialog;

	public static void start(Activity act) {
		act.startActivity(new Intent(act, SpaceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		// Shown and wired here; onClick tells it apart from the back button by its id.
		findViewById(R.id.tvListAdd).setVisibility(View.VISIBLE);
		findViewById(R.id.tvListAdd).setOnClickListener(this);
		ListView lvList = ListLoader.listScreen(this, "协作空间", this);
		mAdapter = new SpaceAdapter(this);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(this);
		ListLoader.load(this, ServerInfo.SPACE_LIST.replace("{userId}", String.valueOf(UserInfoManager.getOwnerId())),
				new TypeToken<List<Space>>(){}.getType(), mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MainFolderAct.start(this, null, (Space) parent.getItemAtPosition(position), 0);
	}

	@Override
	public void onClick(View v) {
		// Any other view reaching this listener is the back button.
		if (v.getId() != R.id.tvListAdd) {
			finish();
			return;
		}
		// As MainActivity.getCreateSpaceDialog builds it.
		mDialog = DialogCreator.createInputDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the confirm button creates a space; the name is read before the dialog is
				// dismissed.
				if (v.getId() == R.id.tvDlgConfirm) {
					createSpace(((EditText) mDialog.findViewById(R.id.etDlgInput)).getText().toString().trim());
				}
				// Runs for every dialog button, cancel included.
				mDialog.dismiss();
			}
		}, "空间");
		mDialog.show();
	}

	private void createSpace(String name) {
		// Sent as the raw post body under the key "Name"; the reply is parsed into a Space.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Name", name);
		HttpRequestUtils.getInstance().request(this, new RawPostReqBag(ServerInfo.SPACE_CREATE, params, Space.class)
				.addHeader(new SessionKeyParser()), new RequestCallBack<Space>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(Space space) {
				// The new space is added to the shown rows instead of reloading them from
				// SPACE_LIST.
				mAdapter.addData(space, true);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				// On failure the list is left unchanged.
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}
}
