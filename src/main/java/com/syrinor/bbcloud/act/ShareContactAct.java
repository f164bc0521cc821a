/*
 * Builds one list of ShareContactor rows from three GETs sent together (recent contacts, groups,
 * departments) or from a user search. Row taps toggle rows in the adapter's chosen set, and 确定
 * sends the chosen groups and users in one POST to ServerInfo.SHARE_FOLDER for the intent's tree
 * and folder ids. Every request goes through ShareLinkAct.request, so a failure toasts the
 * server's message. Searching with an empty box brings back the default list.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.adapter.ShareContactorAdapter;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.model.ShareFileParam;
import com.syrinor.bbcloud.model.UserGroup;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共享 of a folder or root folder: the recent contacts, groups and departments, or the colleagues a
 * search finds; tapped rows are chosen and 确定 shares the folder with them.
 */
public class ShareContactAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ShareContactorAdapter mAdapter;
	private EditText etSearch;

	/** The answer of a user search. */
	static class UserPager {
		/**
		 * Only Items is read from the search answer.
		 */
		List<UserInfo> Items;
	}

	public static void start(Activity act, int treeId, int folderId, String name) {
		Intent intent = new Intent(act, ShareContactAct.class);
		intent.putExtra("tree_id", treeId);
		intent.putExtra("folder_id", folderId);
		intent.putExtra("name", name);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_contact_screen);
		((TextView) findViewById(R.id.tvContactTitle)).setText("共享“" + getIntent().getStringExtra("name") + "”");
		findViewById(R.id.tvContactBack).setOnClickListener(this);
		findViewById(R.id.tvContactOk).setOnClickListener(this);
		findViewById(R.id.tvContactSearch).setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.etContactSearch);
		mAdapter = new ShareContactorAdapter(this);
		ListView lv = (ListView) findViewById(R.id.lvContacts);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		loadContacts();
	}

	/** Recent contacts, then the groups and the departments (sub-departments under their parent's name). */
	private void loadContacts() {
		// The list is emptied first and each answer is added when it arrives, so the three blocks
		// appear in the order the answers come back, not the order of the requests.
		mAdapter.setDatas(new ArrayList<ShareContactor>(), true);
		ShareLinkAct.request(this, ServerInfo.GET_RECENT_USER_LIST, Request.Method.GET, null,
				new TypeToken<List<ShareContactor>>(){}.getType(), new ShareLinkAct.Done<List<ShareContactor>>() {
			@Override
			public void onResult(List<ShareContactor> response) {
				mAdapter.addDatas(response, true);
			}
		});
		ShareLinkAct.request(this, ServerInfo.GET_GROUP, Request.Method.GET, null,
				new TypeToken<List<UserGroup>>(){}.getType(), new ShareLinkAct.Done<List<UserGroup>>() {
			@Override
			public void onResult(List<UserGroup> response) {
				addGroups(response, null);
			}
		});
		ShareLinkAct.request(this, ServerInfo.GET_DEPARTMENTS, Request.Method.GET, null,
				new TypeToken<List<Department>>(){}.getType(), new ShareLinkAct.Done<List<Department>>() {
			@Override
			public void onResult(List<Department> response) {
				addGroups(response, null);
			}
		});
	}

	/**
	 * A row with a parent gets a DepartmentHalf copy whose displayName is the path. For department
	 * Sales with child East, whose child is North, the rows show Sales, Sales/East and
	 * Sales/East/North. Recursion uses the original group, since only a Department carries
	 * Children.
	 */
	private void addGroups(List<? extends UserGroup> groups, String parent) {
		for (UserGroup group : groups) {
			ShareContactor row = new ShareContactor();
			row.Group = group;
			if (parent != null) {
				DepartmentHalf half = new DepartmentHalf();
				half.Id = group.Id;
				half.Name = group.Name;
				half.Type = group.Type;
				half.displayName = parent + "/" + group.Name;
				row.Group = half;
			}
			mAdapter.addData(row, true);
			if (group instanceof Department && ((Department) group).Children != null) {
				addGroups(((Department) group).Children, parent == null ? group.Name : parent + "/" + group.Name);
			}
		}
	}

	private void search(String keyword) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the first page, at most 20 matches, is asked for.
		params.put("Keyword", keyword);
		params.put("PageIndex", 1);
		params.put("PageSize", 20);
		ShareLinkAct.request(this, ServerInfo.SEARCH_CONTACTOR, Request.Method.POST, params, UserPager.class,
				new ShareLinkAct.Done<UserPager>() {
			@Override
			public void onResult(UserPager response) {
				List<ShareContactor> rows = new ArrayList<ShareContactor>();
				for (UserInfo user : response.Items) {
					ShareContactor row = new ShareContactor();
					row.User = user;
					rows.add(row);
				}
				// Search results replace the whole list, unlike loadContacts, which adds to an
				// emptied one.
				mAdapter.setDatas(rows, true);
			}
		});
	}

	private void share() {
		ShareFileParam param = new ShareFileParam();
		param.Users = new ArrayList<Owner>();
		param.Groups = new ArrayList<UserGroup>();
		// A chosen row with a Group is sent as a group, including a DepartmentHalf copy; any other
		// row is taken as a user, and only its UserId is sent.
		for (ShareContactor chosen : mAdapter.getChosen()) {
			if (chosen.Group != null) {
				param.Groups.add(chosen.Group);
			} else {
				Owner owner = new Owner();
				owner.UserId = chosen.User.UserId;
				param.Users.add(owner);
			}
		}
		// Missing extras default to 0, giving a path ending in 0/0.
		String url = ServerInfo.SHARE_FOLDER + getIntent().getIntExtra("tree_id", 0) + "/" + getIntent().getIntExtra("folder_id", 0);
		// body turns the parameter object into the map RawPostReqBag sends as its JSON body.
		ShareLinkAct.request(this, url, Request.Method.POST, ShareLinkAct.body(param), String.class,
				new ShareLinkAct.Done<String>() {
			@Override
			public void onResult(String response) {
				ToastUtil.toast("共享成功");
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem is used instead of the position, so the toggle follows the row object.
		mAdapter.toggle(mAdapter.getItem(position));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvContactBack:
				finish();
				break;
			case R.id.tvContactSearch:
				String keyword = etSearch.getText().toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					loadContacts();
				} else {
					search(keyword);
				}
				break;
			case R.id.tvContactOk:
				// Nothing is sent with an empty selection; a toast asks for a target.
				if (mAdapter.getChosen().isEmpty()) {
					ToastUtil.toast("请选择共享对象");
				} else {
					share();
				}
				break;
		}
	}
}
