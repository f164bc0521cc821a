/*
 * Browses a space's folder tree as a stack of levels. push inflates a level view, adds it to
 * mLevels and to ViewSwitcher, then requests its rows. Back, popTo and the path drop-down remove
 * levels from both, so the list and the switcher stay the same depth. Every menu, select-mode and
 * batch action works on the top level, and each change of checks is reported to
 * MainActivity.updateSelectMode. Row menus, uploads and folder creation reload the level they
 * acted on once their request answers.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.adapter.FolderListAdapter;
import com.syrinor.bbcloud.adapter.MainLeftMenuAdapter;
import com.syrinor.bbcloud.adapter.MainXlAdapter;
import com.syrinor.bbcloud.adapter.RootFolderListAdapter;
import com.syrinor.bbcloud.adapter.SubFolderListAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.UploadAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.polaris.FileObserver;
import com.syrinor.bbcloud.sync.SyncChecker;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.FileMorePopwin;
import com.syrinor.bbcloud.window.TopPopWindow;
import com.syrinor.bbcloud.window.fileitem.ItemActionPop;
import com.syrinor.yyt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The folder levels of the folder screen, each a view pushed through ViewSwitcher: first a
 * space's root folders (or the folder the screen opened on), then each folder tapped.
 */
public class FolderLevelController extends BaseController implements AdapterView.OnItemClickListener,
		XTitleBarClickCallBack, FileMorePopwin.OnMenuMoreItemSelectedListener {

	/**
	 * The contents of one folder (/api/folders/list/{treeId}/{folderId}).
	 */
	public static class FolderList {
		/**
		 * Filled from a sub-folder response; show lists Folders before Files and needs both to be
		 * present.
		 */
		public List<ZCYXFolder> Folders;
		public List<ZCYXFile> Files;
	}

	/**
	 * One level: a space's root folders (folder null) or a folder's folders and files.
	 */
	class Level implements ContentView {
		ZCYXFolder folder;
		View view;
		XBaseTitleBar titleBar;
		FolderListAdapter adapter;
		/**
		 * The root folders as loaded, before the 文件夹筛选 filter, so a new filter choice can be
		 * reapplied without another request. It is null on folder levels.
		 */
		List<RootFolder> roots;

		@Override
		public View getContent() {
			return view;
		}
	}

	private MainActivity mAct;
	private ViewSwitcher mSwitcher;
	private Space mSpace;
	private int mShareType;
	/**
	 * The path from the root: index 0 is the first level pushed and the last entry is the one
	 * shown.
	 */
	private List<Level> mLevels = new ArrayList<Level>();
	private FileMorePopwin mMorePop;
	private PopupWindow mPathPop;
	private ViewAction mViewAction;
	private ItemActionPop mItemPop;
	private UploadAction mUploadAction;
	/**
	 * 文件夹筛选 of the root level: 0 all, 1 the user's own, 2 shared with the user.
	 */
	private int mFilter = 0;

	public FolderLevelController(MainActivity act, ViewSwitcher switcher, Space space, int shareType) {
		super(act);
		mAct = act;
		mSwitcher = switcher;
		// A null space falls back to the personal space, so the titles and URLs below always have
		// a space.
		mSpace = space == null ? Space.getPersonalSpaceInstance() : space;
		mShareType = shareType;
	}

	/**
	 * Shows a folder's contents on a new level (a null folder: the space's root folders).
	 */
	public void push(ZCYXFolder folder) {
		Level level = new Level();
		level.folder = folder;
		level.view = LayoutInflater.from(act).inflate(R.layout.folder_level, null);
		level.titleBar = new XBaseTitleBar(act, level.view.findViewById(R.id.ilHeader));
		level.titleBar.setTitleText(folder == null ? mSpace.Name : folder.Name);
		// Back and menu always show. Add shows at the root level, or when ZCYXUtil.canFolderEdit
		// allows the folder.
		level.titleBar.setIconVisible(XBaseTitleBar.BACK_VISIBLE | XBaseTitleBar.MENU_VISIBLE
				| (folder == null || ZCYXUtil.canFolderEdit(folder, false) ? XBaseTitleBar.ADD_VISIBLE : 0));
		level.titleBar.addClickCallBack(this);
		// The root level gets the root-folder adapter. A folder level gets the sub-folder adapter,
		// with the share type and whether the folder's owner is the current user.
		level.adapter = folder == null ? new RootFolderListAdapter(act)
				: new SubFolderListAdapter(act, mShareType, UserInfoManager.isSelf(folder.getOwner()));
		ListView lvFolder = (ListView) level.view.findViewById(R.id.lvFolder);
		lvFolder.setEmptyView(level.view.findViewById(R.id.tvFolderEmpty));
		lvFolder.setAdapter(level.adapter);
		lvFolder.setOnItemClickListener(this);
		level.adapter.setOnAdapterMoreClickListener(mMoreClick);
		mLevels.add(level);
		// The first level replaces what the switcher shows; each later level slides in from the
		// right on top of it.
		if (mLevels.size() == 1) {
			mSwitcher.switchView(level);
		} else {
			mSwitcher.addViewFromRight2Left(level);
		}
		load(level);
	}

	/**
	 * Needs at least one pushed level; every click, menu and batch method reaches the shown level
	 * through here.
	 */
	private Level top() {
		return mLevels.get(mLevels.size() - 1);
	}

	public View getCurrentView() {
		return mLevels.isEmpty() ? null : top().view;
	}

	public List<String> getFolderNames() {
		List<String> names = new ArrayList<String>();
		for (Level level : mLevels) {
			names.add(level.folder == null ? mSpace.Name : level.folder.Name);
		}
		return names;
	}

	/**
	 * Goes back to the level at pos of the path, dropping the levels above it.
	 */
	public void popTo(int pos) {
		// Keeps pos + 1 levels. With levels [root, A, B], popTo(0) drops B and then A, and tells
		// the switcher to keep 1 view.
		while (mLevels.size() > pos + 1) {
			mLevels.remove(mLevels.size() - 1);
		}
		mSwitcher.onPop(pos + 1);
	}

	/**
	 * Leaves select mode or pops a level; 2 when there is nothing left to go back from.
	 */
	@Override
	public int onBackPressed() {
		// Returns 1 when back was used here: first to leave select mode, then to pop a level. Only
		// at the root level, outside select mode, does it return 2 so the activity handles back.
		if (top().adapter.isSelectMode()) {
			setSelectMode(false);
			return 1;
		}
		if (mLevels.size() > 1) {
			mLevels.remove(mLevels.size() - 1);
			mSwitcher.removeViewFromLeft2Right();
			// After a pop the level below becomes the top, so its own select state is sent to the
			// activity.
			updateSelectMode();
			return 1;
		}
		return 2;
	}

	@Override
	public void onRefresh() {
		load(top());
	}

	/**
	 * The level is captured, so the response fills the level that asked even if other levels were
	 * pushed in the meantime.
	 */
	private void load(final Level level) {
		String url;
		Type type;
		if (level.folder == null) {
			// Root URL: an archived space uses the archived list with its id, space id 0 uses the
			// user's root list, and any other space uses the space's root list. For example,
			// SpaceId 7, not archived, gives SPACE_ROOT_FOLDER_LIST with {spaceId} replaced by 7.
			url = mSpace.isArchived() ? ServerInfo.GET_ARCHIVED_ROOTFOLDER.replace("{spaceId}", mSpace.SpaceId + "")
					: mSpace.SpaceId == 0 ? ServerInfo.ROOT_FOLDER_LIST
					: ServerInfo.SPACE_ROOT_FOLDER_LIST.replace("{spaceId}", mSpace.SpaceId + "");
			type = new TypeToken<List<RootFolder>>() {
			}.getType();
		} else {
			// Folder URL: SUB_FOLDERS + TreeId/FolderId, ending in FOLDER_ALL while deleted items
			// are shown (onDelMenu) and FOLDER_ACTIVE otherwise.
			url = ServerInfo.SUB_FOLDERS + level.folder.TreeId + "/" + level.folder.FolderId
					+ (ZCYXUserAction.isShowDelItem() ? ServerInfo.FOLDER_ALL : ServerInfo.FOLDER_ACTIVE);
			type = FolderList.class;
		}
		HttpRequestUtils.getInstance().request(act, new RawPostReqBag(url, null, type, Request.Method.GET)
				.addHeader(new SessionKeyParser()), new RequestCallBack<Object>() {
			@Override
			public void onStart() {
				// BaseController's requesting flag is set while the request is out; both the
				// result and the error clear it.
				setOnNetRequesting();
			}

			@Override
			public void onResult(Object response) {
				setOnNetRequested();
				show(level, response);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				setOnNetRequested();
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}

	private void show(Level level, Object response) {
		// Every reload leaves select mode and resets the title bar, so no check can point at a row
		// from an older response.
		level.adapter.setSelectMode(false);
		level.titleBar.setModel(false);
		if (level.folder == null) {
			level.roots = (List<RootFolder>) response;
			Utils.convertResultUtcTime(level.roots);
			for (RootFolder root : level.roots) {
				DaoFactory.getSyncDao().loadOffline(root);
			}
			level.adapter.setDatas(filter(level.roots), true);
		} else {
			FolderList list = (FolderList) response;
			List<ZCYXFile> rows = new ArrayList<ZCYXFile>();
			// Folders are added before files. The list can hold both because ZCYXFolder is a
			// ZCYXFile, which is also why getFiles has to exclude folders explicitly.
			rows.addAll(list.Folders);
			rows.addAll(list.Files);
			Utils.convertResultUtcTime(rows);
			for (ZCYXFile row : rows) {
				// Every row, folder or file, carries its space, its parent folder and the parent's
				// edit right.
				row.Spaceid = mSpace.SpaceId;
				row.SpaceName = mSpace.Name;
				row.mParentFolder = level.folder;
				row.canEdit = ZCYXUtil.canFolderEdit(level.folder, false);
				// A sub-folder takes the root folder of its parent and loads its own offline state
				// from the sync DAO.
				if (row instanceof ZCYXFolder) {
					((ZCYXFolder) row).RootFolder = level.folder.RootFolder;
					DaoFactory.getSyncDao().loadOffline(row);
				} else {
					row.parentFolderId = level.folder.FolderId;
					row.isParentRootFolder = level.folder.isTransFromRootFolder;
					// When the local file DAO knows a FileId, that local info is merged into the
					// server's row; an unknown file stays as the server sent it.
					ZCYXFile local = DaoFactory.getFileDao().getByFileId(row.FileId);
					if (local != null) {
						row.updateLocalInfo2Net(local);
					}
				}
			}
			level.adapter.setDatas(rows, true);
		}
		// Only the shown level reports its select state, so a late response for a lower level
		// leaves the batch bar alone.
		if (level == top()) {
			updateSelectMode();
		}
	}

	private List filter(List<RootFolder> roots) {
		List<RootFolder> ret = new ArrayList<RootFolder>();
		for (RootFolder root : roots) {
			boolean mine = UserInfoManager.isSelf(root.Owner);
			// The test is "mine must equal (mFilter == 1)". Filter 0 keeps everything, 1 keeps
			// roots the user owns, and 2 keeps the rest. For example, with filter 2, a root the
			// user owns has mine true, which does not equal false, so it is dropped.
			if (mFilter == 0 || mine == (mFilter == 1)) {
				ret.add(root);
			}
		}
		return ret;
	}

	/**
	 * The files of the level on top (an audio file opens with the other audio files beside it).
	 */
	public List<ZCYXFile> getFiles() {
		List<ZCYXFile> files = new ArrayList<ZCYXFile>();
		for (Object row : top().adapter.getDatas()) {
			// Folders are ZCYXFile objects too, so the second test is what leaves them out.
			if (row instanceof ZCYXFile && !(row instanceof ZCYXFolder)) {
				files.add((ZCYXFile) row);
			}
		}
		return files;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Level level = top();
		Object item = parent.getItemAtPosition(position);
		// In select mode a tap only toggles that row's check. Otherwise folders open a new level
		// and every other row is opened as a file.
		if (level.adapter.isSelectMode()) {
			level.adapter.toggle(position);
			updateSelectMode();
		} else if (item instanceof RootFolder) {
			// A root folder is first turned into a ZCYXFolder, so its level uses the folder URL
			// and the sub-folder adapter.
			push(ZCYXFolder.fromRootFolder((RootFolder) item));
		} else if (item instanceof ZCYXFolder) {
			push((ZCYXFolder) item);
		} else {
			ZCYXFile file = (ZCYXFile) item;
			LatestVisiteUtil.getInstance().save2Latest(file);
			// The file is saved to the latest list before it opens. When ZCYXActUtil.viewFile
			// returns false, a ViewAction handles the file; it is created once and then kept.
			if (!ZCYXActUtil.viewFile(act, file)) {
				if (mViewAction == null) {
					mViewAction = new ViewAction(mAct, mAct);
				}
				mViewAction.onAction(file);
			}
		}
	}

	@Override
	public void onCallBack(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				act.onBackPressed();
				break;
			case R.id.tvTitle:
				showPath();
				break;
			case R.id.llMenu:
				mMorePop = FileMorePopwin.init(act, mMorePop, top().folder == null);
				mMorePop.setOnMenuItemSelectedListener(this);
				mMorePop.show(top().titleBar.getLayoutView());
				break;
			case R.id.llDel:
				setSelectMode(false);
				break;
			case R.id.llAdd:
				showAddMenu();
				break;
		}
	}

	/**
	 * A row's drop-down: the row's menu (ItemActionPop); the level reloads after each action.
	 */
	private OnAdapterMoreClickListener mMoreClick = new OnAdapterMoreClickListener() {
		@Override
		public void onMoreClicked(int position, Object item) {
			// The menu gets the space, the row's position and the item. Reloading top() rather
			// than a captured level means whichever level is shown when the action ends is the one
			// reloaded.
			mItemPop = ItemActionPop.forRow(act, mSpace, false, position, item);
			mItemPop.setOnActionDone(new Runnable() {
				@Override
				public void run() {
					load(top());
				}
			});
			mItemPop.show(top().view);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The row menu sees the result first; if it reports that it handled the result, nothing
		// else runs.
		if (mItemPop != null && mItemPop.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		// Otherwise, RESULT_OK for request 1103 sends FileObserver's pending upload files through
		// a new UploadAction for this space. Any other result goes to the UploadAction of the last
		// upload choice, if there is one.
		if (requestCode == 1103 && resultCode == Activity.RESULT_OK) {
			// The edited file goes back to the folder it was opened from.
			mUploadAction = new UploadAction(mAct, null, false, mSpace.SpaceId, null);
			mUploadAction.reqConfirmUploadFile(FileObserver.getInstance().getUploadFiles(), null, true);
		} else if (mUploadAction != null) {
			mUploadAction.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The add button: 新建文件夹 and the upload choices (MainActivity.getCreateDialog), into the folder shown.
	 */
	private void showAddMenu() {
		mAct.getCreateDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAct.dismissDialog();
			}
		}, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAct.dismissDialog();
				// The choice is identified by the label text desc1 of the tapped row. Any label
				// other than 新建文件夹 goes to UploadAction as an upload choice, with the top folder
				// (null at the root level) and the root-level flag.
				String choice = ((MainLeftMenuAdapter.LeftMenuBean) parent.getItemAtPosition(position)).desc1;
				if ("新建文件夹".equals(choice)) {
					createFolder();
				} else {
					mUploadAction = new UploadAction(mAct, top().folder, top().folder == null, mSpace.SpaceId, null);
					mUploadAction.onUploadChoice(choice);
				}
			}
		}).show();
	}

	/**
	 * 新建文件夹 in the folder shown, or a root folder of the space at the root level.
	 */
	private void createFolder() {
		mAct.getCreateFolderDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves every button of the dialog. So the name is read from the
				// dialog's input and the dialog is closed first, and only a confirm tap with a
				// non-blank name continues.
				String name = ((EditText) v.getRootView().findViewById(R.id.etDlgInput)).getText().toString().trim();
				mAct.dismissDialog();
				if (v.getId() != R.id.tvDlgConfirm || name.isEmpty()) {
					return;
				}
				final Level level = top();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Name", name);
				// At the root level the request is CREATE_ROOT_FOLDER with Name and SpaceId; at a
				// folder level it is CREATE_FOLDER + TreeId/FolderId with Name only.
				String url = ServerInfo.CREATE_ROOT_FOLDER;
				if (level.folder == null) {
					params.put("SpaceId", mSpace.SpaceId);
				} else {
					url = ServerInfo.CREATE_FOLDER + level.folder.TreeId + "/" + level.folder.FolderId;
				}
				HttpRequestUtils.getInstance().request(act, new RawPostReqBag(url, params, String.class)
						.addHeader(new SessionKeyParser()), new ItemActionPop.Answer<String>() {
					@Override
					public void onResult(String response) {
						// The level captured before the request is the one reloaded, which is the
						// level the folder was created in.
						load(level);
					}
				});
			}
		}).show();
	}

	/**
	 * The path drop-down: the levels from the root, a tap jumps back to one (MainActivity.onPop).
	 */
	private void showPath() {
		ListView lvPath = new ListView(act);
		lvPath.setAdapter(new MainXlAdapter(act, mAct.getFolderNames(), true));
		lvPath.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPathPop.dismiss();
				mAct.onPop(position);
			}
		});
		mPathPop = new PopupWindow(lvPath, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPathPop.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		mPathPop.showAsDropDown(top().titleBar.getLayoutView());
	}

	@Override
	public void onMutipleMenu() {
		setSelectMode(true);
	}

	@Override
	public void onDelMenu() {
		// Flips the shared show-deleted setting and reloads, which switches the folder URL between
		// FOLDER_ALL and FOLDER_ACTIVE.
		ZCYXUserAction.setShowDelItem(!ZCYXUserAction.isShowDelItem());
		load(top());
	}

	@Override
	public void onFilterMenu() {
		final TopPopWindow pop = new TopPopWindow(act, new ArrayList<PopItem>(Arrays.asList(
				new PopItem("全部文件夹", 0), new PopItem("我的文件夹", 1), new PopItem("共享给我的", 2))));
		pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pop.onDestory();
				// The tapped position is the new filter value (0 全部文件夹, 1 我的文件夹, 2 共享给我的). The
				// stored roots are filtered again without a request.
				mFilter = position;
				top().adapter.setDatas(filter(top().roots), true);
			}
		});
		pop.show(top().titleBar.getLayoutView());
	}

	private void setSelectMode(boolean select) {
		top().adapter.setSelectMode(select);
		top().titleBar.setModel(select);
		updateSelectMode();
	}

	private void updateSelectMode() {
		FolderListAdapter adapter = top().adapter;
		int offline = 0;
		// Counts the checked rows that are files marked canSyncOnly. For example, 3 checked rows
		// of which 1 is canSyncOnly reports (true, 3, 1) to the activity.
		for (Object item : adapter.getChecked()) {
			if (item instanceof ZCYXFile && ((ZCYXFile) item).canSyncOnly) {
				offline++;
			}
		}
		mAct.updateSelectMode(adapter.isSelectMode(), adapter.getChecked().size(), offline);
	}

	public void checkAll(boolean checked) {
		top().adapter.checkAll(checked);
		updateSelectMode();
	}

	/**
	 * A button of the batch bar (tvBatchDel, tvBatchRestore, tvOffline, tvUnOffline) on the checked
	 * rows.
	 */
	public void onBatch(int id) {
		final List checked = top().adapter.getChecked();
		// Nothing is done when no row is checked, so change never runs with an empty list.
		if (checked.isEmpty()) {
			return;
		}
		if (id == R.id.tvBatchDel) {
			// Delete asks first and shows the count, e.g. 确定删除选中的3项吗？. Restore runs at once, as
			// POST to the same URLs followed by /restore.
			mAct.getConfirmDialog("删除", "确定删除选中的" + checked.size() + "项吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAct.dismissDialog();
					if (v.getId() == R.id.tvDlgConfirm) {
						change(checked, Request.Method.DELETE, "");
					}
				}
			}).show();
		} else if (id == R.id.tvBatchRestore) {
			change(checked, Request.Method.POST, "/restore");
		} else if (id == R.id.tvOffline || id == R.id.tvUnOffline) {
			// As the row menus' 离线 / 取消离线 do.
			for (Object item : checked) {
				DaoFactory.getSyncDao().setOffline(item, id == R.id.tvOffline);
			}
			setSelectMode(false);
			new SyncChecker(act, null).check();
		}
	}

	/**
	 * Deletes (DELETE) or restores (POST .../restore) each item, then reloads the level.
	 */
	private void change(List items, int method, String suffix) {
		final Level level = top();
		// A one-element array holds the number of answers still due, because the anonymous
		// callback can change it only through a final reference.
		final int[] left = {items.size()};
		RequestCallBack<String> done = new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(String response) {
				if (--left[0] == 0) {
					load(level);
				}
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
				// An error is toasted and then counted like a result, so the level reloads once,
				// after the last answer. For example, with 3 items and 1 failure there is one
				// toast and one reload, after the third answer.
				onResult(null);
			}
		};
		for (Object item : items) {
			String url;
			// The URL depends on the item's type: a root folder by Id, a folder by
			// TreeId/FolderId, and anything else as a file by TreeId/FileId. The suffix is
			// appended to each.
			if (item instanceof RootFolder) {
				url = ServerInfo.DEL_ROOT_FOLDER + "/" + ((RootFolder) item).Id;
			} else if (item instanceof ZCYXFolder) {
				url = ServerInfo.DEL_FOLDER + ((ZCYXFolder) item).TreeId + "/" + ((ZCYXFolder) item).FolderId;
			} else {
				url = ServerInfo.DEL_FILE + ((ZCYXFile) item).TreeId + "/" + ((ZCYXFile) item).FileId;
			}
			HttpRequestUtils.getInstance().request(act, new RawPostReqBag(url + suffix, null, String.class, method)
					.addHeader(new SessionKeyParser()), done);
		}
	}

	@Override
	public void onDestroy() {
		if (mMorePop != null) {
			mMorePop.onDestory();
		}
		super.onDestroy();
	}
}
