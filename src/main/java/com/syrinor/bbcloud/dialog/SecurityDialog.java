/*
 * Lists the security levels of one root folder and reports the tapped row to a
 * SecuritySelectListener. mLevels and mAdapter grow in step, so a list position indexes both.
 * Levels come from GET_SECURITY_LEVELS plus the root folder id, requested with the session key,
 * and are appended when the answer arrives. Taps before setSecurityListener is called are dropped.
 */
package com.syrinor.bbcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.ZCYXFile.FileSecurityLevel;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.window.fileitem.ItemActionPop;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a file's security level among the levels of its root folder (common_dialog's menu list); a
 * file that has a level is offered 取消密级 first.
 */
public class SecurityDialog extends Dialog implements AdapterView.OnItemClickListener {
	private int mRootFolderId;
	private boolean mHasLevel;
	private SecuritySelectListener mListener;
	/**
	 * Parallel to the adapter rows. With hasLevel and levels A and B, position 0 holds null, 1
	 * holds A and 2 holds B.
	 */
	private List<FileSecurityLevel> mLevels = new ArrayList<FileSecurityLevel>();
	private ArrayAdapter<String> mAdapter;

	public SecurityDialog(Context context, int rootFolderId, boolean hasLevel) {
		super(context);
		this.mRootFolderId = rootFolderId;
		this.mHasLevel = hasLevel;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		// Transparent background and full width let the layout draw its own frame across the
		// screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.tvDConfirmTitle)).setText("设置密级");
		// No confirm button: tapping a row is the choice, and cancel only dismisses.
		findViewById(R.id.tvDlgConfirm).setVisibility(View.GONE);
		findViewById(R.id.tvDlgCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mAdapter = new ArrayAdapter<String>(context, R.layout.simple_list_textview);
		if (mHasLevel) {
			// The null entry stands for 取消密级, so the listener receives null to clear the level.
			mLevels.add(null);
			mAdapter.add("取消密级");
		}
		ListView lv = (ListView) findViewById(R.id.lvDlgMenu);
		lv.setVisibility(View.VISIBLE);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		// Sent from the constructor, so until the answer arrives the list holds only the 取消密级 row,
		// or nothing.
		loadLevels(context);
	}

	private void loadLevels(Context context) {
		HttpRequestUtils.getInstance().request(context, new RawPostReqBag(ServerInfo.GET_SECURITY_LEVELS + mRootFolderId,
				null, new TypeToken<List<FileSecurityLevel>>(){}.getType(), Request.Method.GET).addHeader(new SessionKeyParser()),
				new ItemActionPop.Answer<List<FileSecurityLevel>>() {
			@Override
			public void onResult(List<FileSecurityLevel> levels) {
				// Appended after any 取消密级 row, keeping both lists aligned. ArrayAdapter.add
				// refreshes the list.
				for (FileSecurityLevel level : levels) {
					mLevels.add(level);
					mAdapter.add(level.Name);
				}
			}
		});
	}

	public void setSecurityListener(SecuritySelectListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog stays open here; closing it is left to the listener or the cancel button.
		if (mListener != null) {
			mListener.onSecuritySelected(mLevels.get(position));
		}
	}
}
