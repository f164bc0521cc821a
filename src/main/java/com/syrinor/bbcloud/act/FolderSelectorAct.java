/*
 * Lets the user walk down levels and return one folder to the caller. mPath is a stack of the
 * tapped items: a row tap pushes its item, Back or the back button pops one, and showLevel
 * rebuilds the whole list for the new top each time. With no top it lists the personal space and
 * the user's spaces, under a Space its root folders, under a folder its subfolders. 确定 shows only
 * on a folder level and returns the top's ids, title, root flag and edit right.
 */
package com.syrinor.bbcloud.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.adapter.RootFolderListAdapter;
import com.syrinor.bbcloud.adapter.SpaceAdapter;
import com.syrinor.bbcloud.adapter.SubFolderListAdapter;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.window.fileitem.ItemActionPop;
import com.syrinor.yyt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a target folder: first a space, then its root folders, then their folders; 确定 takes the
 * folder shown. The result (RESULT_OK) carries "tree_id", "folder_id", "title", "is_root" and
 * "can_edit".
 */
public class FolderSelectorAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView lvList;
	private TextView tvTitle;
	private View tvOk;
	/** The levels opened: a Space, then a RootFolder, then ZCYXFolders. */
	private List<Object> mPath = new ArrayList<Object>();

	/** The answer of a folder listing; only the folders are chosen from. */
	static class FolderChildren {
		List<ZCYXFolder> Folders;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_screen);
		tvTitle = (TextView) findViewById(R.id.tvListTitle);
		findViewById(R.id.tvListBack).setOnClickListener(this);
		tvOk = findViewById(R.id.tvListAdd);
		((TextView) tvOk).setText("确定");
		tvOk.setOnClickListener(this);
		lvList = (ListView) findViewById(R.id.lvList);
		lvList.setEmptyView(findViewById(R.id.tvListEmpty));
		lvList.setOnItemClickListener(this);
		showLevel();
	}

	private void showLevel() {
		Object top = mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
		// INVISIBLE keeps the button's space, so the title bar does not shift between levels.
		tvOk.setVisibility(top instanceof RootFolder || top instanceof ZCYXFolder ? View.VISIBLE : View.INVISIBLE);
		if (top == null) {
			tvTitle.setText("选择文件夹");
			List<Space> spaces = new ArrayList<Space>();
			// The personal space is put in before the request, so it leads the list and shows
			// while the user's spaces load; the answer is then added to the same adapter.
			spaces.add(Space.getPersonalSpaceInstance());
			final SpaceAdapter adapter = new SpaceAdapter(this, spaces, true);
			lvList.setAdapter(adapter);
			load(ServerInfo.SPACE_LIST.replace("{userId}", String.valueOf(UserInfoManager.getOwnerId())),
					new TypeToken<List<Space>>(){}.getType(), new ItemActionPop.Answer<List<Space>>() {
				@Override
				public void onResult(List<Space> response) {
					adapter.addDatas(response, true);
				}
			});
		} else if (top instanceof Space) {
			Space space = (Space) top;
			tvTitle.setText(space.Name);
			RootFolderListAdapter adapter = new RootFolderListAdapter(this) {
				{
					mIsChooser = true;
				}
			};
			lvList.setAdapter(adapter);
			// A SpaceId of 0 uses the plain root folder list; any other id is put into the
			// {spaceId} placeholder of the space's own URL.
			ListLoader.load(this, space.SpaceId == 0 ? ServerInfo.ROOT_FOLDER_LIST
					: ServerInfo.SPACE_ROOT_FOLDER_LIST.replace("{spaceId}", String.valueOf(space.SpaceId)),
					new TypeToken<List<RootFolder>>(){}.getType(), adapter);
		} else {
			tvTitle.setText(title(top));
			final SubFolderListAdapter adapter = new SubFolderListAdapter(this, 0, true) {
				{
					mIsChooser = true;
				}
			};
			lvList.setAdapter(adapter);
			// Both a RootFolder and a ZCYXFolder are addressed by a tree id and a folder id;
			// treeId and folderId read the right fields for each kind.
			load(ServerInfo.SUB_FOLDERS + treeId(top) + "/" + folderId(top) + ServerInfo.FOLDER_ACTIVE,
					FolderChildren.class, new ItemActionPop.Answer<FolderChildren>() {
				@Override
				public void onResult(FolderChildren response) {
					// Only the Folders of the answer are shown, copied into a ZCYXFile list for
					// the adapter, which replaces the rows.
					adapter.setDatas(new ArrayList<ZCYXFile>(response.Folders), true);
				}
			});
		}
	}

	/**
	 * Same request as ListLoader.load, a session-keyed GET with no body, but the decoded answer
	 * goes to the caller's handler instead of straight into an adapter.
	 */
	private <T> void load(String url, Type type, ItemActionPop.Answer<T> loaded) {
		HttpRequestUtils.getInstance().request(this, new RawPostReqBag(url, null, type, Request.Method.GET)
				.addHeader(new SessionKeyParser()), loaded);
	}

	/**
	 * These three helpers cast anything that is not a RootFolder to ZCYXFolder, so they may only
	 * be given a folder level's item, never a Space or null.
	 */
	private static int treeId(Object folder) {
		return folder instanceof RootFolder ? ((RootFolder) folder).Id : ((ZCYXFolder) folder).TreeId;
	}

	private static int folderId(Object folder) {
		return folder instanceof RootFolder ? ((RootFolder) folder).RootFolderId : ((ZCYXFolder) folder).FolderId;
	}

	private static String title(Object folder) {
		return folder instanceof RootFolder ? ((RootFolder) folder).Name : ((ZCYXFolder) folder).Name;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's item becomes the new top, and its class decides what showLevel lists
		// next.
		mPath.add(parent.getItemAtPosition(position));
		showLevel();
	}

	private void onSelected(int treeId, int folderId, String title, boolean isRoot, boolean canEdit) {
		Intent data = new Intent();
		data.putExtra("tree_id", treeId);
		data.putExtra("folder_id", folderId);
		data.putExtra("title", title);
		data.putExtra("is_root", isRoot);
		data.putExtra("can_edit", canEdit);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == tvOk) {
			// tvOk is visible only when the top is a RootFolder or ZCYXFolder, so mPath is not
			// empty and the casts below hold.
			Object top = mPath.get(mPath.size() - 1);
			int permission = top instanceof RootFolder ? ((RootFolder) top).Permission : ((ZCYXFolder) top).Permission;
			// Only a Permission of exactly 2 gives can_edit true; 1 or 3, for example, give false.
			onSelected(treeId(top), folderId(top), title(top), top instanceof RootFolder, permission == 2);
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// At the space level Back leaves with no result; otherwise it pops one level and showLevel
		// loads that level again rather than restoring it.
		if (mPath.isEmpty()) {
			finish();
		} else {
			mPath.remove(mPath.size() - 1);
			showLevel();
		}
	}
}
