/*
 * Shows one of two server-backed lists inside the MainActivity frame, chosen by the "type" extra:
 * recent files loaded from RECENT_USE into a RecentFileAdapter, or shortcut folders loaded from
 * SHORT_CUT into mShortCutAdapter. A tap is routed by the clicked item's class. A recent file is
 * recorded as the latest visit, then viewed, or downloaded when it can't be shown yet. A shortcut
 * folder opens MainFolderAct in its root folder's space. Only in shortcut mode do long presses
 * reach mPop; its finished actions reload the list, and activity results reach it after
 * MainActivity has handled them.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.adapter.RecentFileAdapter;
import com.syrinor.bbcloud.adapter.ShortCutAdapter;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.window.fileitem.FolderItemCancelShortCutActionPop;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * Type 1 最近使用 (recent files), type 2 快捷目录 (shortcut folders; a long press opens the row menu,
 * whose dialogs and folder picker are the MainActivity's).
 */
public class ShortCutRecentActivity extends MainActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * 1 shows recent files; any other value shows shortcuts.
	 */
	private int mType;
	/**
	 * Created only in shortcut mode and stays null for recent files.
	 */
	private ShortCutAdapter mShortCutAdapter;
	/**
	 * Also created only in shortcut mode, which is why onActivityResult checks it for null.
	 */
	private FolderItemCancelShortCutActionPop mPop;

	/**
	 * The type is read back in onCreate; a missing extra falls back to 1.
	 */
	public static void start(Activity act, int type) {
		Intent intent = new Intent(act, ShortCutRecentActivity.class);
		intent.putExtra("type", type);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates into the content view set up by super.onCreate rather than calling
		// setContentView, so MainActivity's own views stay in place; super.onCreate must run
		// first.
		getLayoutInflater().inflate(R.layout.list_screen, (ViewGroup) findViewById(R.id.content));
		mType = getIntent().getIntExtra("type", 1);
		// Passing this makes the list's back button arrive at onClick below.
		ListView lvList = ListLoader.listScreen(this, mType == 1 ? "最近使用" : "快捷目录", this);
		if (mType == 1) {
			RecentFileAdapter adapter = new RecentFileAdapter(this);
			lvList.setAdapter(adapter);
			ListLoader.load(this, ServerInfo.RECENT_USE, new TypeToken<List<RecentFile>>(){}.getType(), adapter);
		} else {
			mShortCutAdapter = new ShortCutAdapter(this);
			lvList.setAdapter(mShortCutAdapter);
			lvList.setOnItemLongClickListener(this);
			// Any action code from the pop triggers a fresh server load, so the list reflects
			// cancelled shortcuts.
			mPop = new FolderItemCancelShortCutActionPop(this) {
				@Override
				protected void onActionDone(int code) {
					loadShortCuts();
				}
			};
			loadShortCuts();
		}
		lvList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof RecentFile) {
			ZCYXFile file = ((RecentFile) item).toZCYXFile();
			LatestVisiteUtil.getInstance().save2Latest(file);
			// viewFile returning false means the file can't be shown right away, so it is
			// downloaded instead.
			if (!ZCYXActUtil.viewFile(this, file)) {
				// The main screen below opens it when the download is done.
				ViewAction.download(this, file, 0, new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		} else {
			ShortCutFolder folder = (ShortCutFolder) item;
			// Falls back to the personal space when the folder has no root folder, or the root
			// folder has no space.
			Space space = folder.RootFolder == null || folder.RootFolder.Space == null
					? Space.getPersonalSpaceInstance() : folder.RootFolder.Space;
			MainFolderAct.start(this, folder, space, ZCYXUtil.getShareType(folder.RootFolder));
		}
	}

	/**
	 * Shared by onCreate and the pop's onActionDone; each call refills the same adapter from
	 * SHORT_CUT.
	 */
	private void loadShortCuts() {
		ListLoader.load(this, ServerInfo.SHORT_CUT, new TypeToken<List<ShortCutFolder>>(){}.getType(), mShortCutAdapter);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's position and folder must be handed over before show, as the pop acts on them.
		mPop.setActionData(position, (ShortCutFolder) parent.getItemAtPosition(position));
		mPop.show(view);
		// Returning true consumes the long press, so onItemClick does not also open the folder.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MainActivity handles its own request codes first; mPop is null in recent mode.
		super.onActivityResult(requestCode, resultCode, data);
		if (mPop != null) {
			mPop.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Closes this screen instead of running MainActivity's back handling.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvListBack) {
			finish();
		} else {
			// Views other than the list's back button keep MainActivity's click handling.
			super.onClick(v);
		}
	}
}
