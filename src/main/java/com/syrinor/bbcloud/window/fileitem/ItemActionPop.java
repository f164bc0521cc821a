/*
 * Builds and handles the bottom action menu of one list row. forRow picks a subclass by row type
 * and deleted state and stores the row. show opens a BottomPopWindow from the subclass's items,
 * and onItemClick reads the tapped row's action code and dispatches it. Dialog actions go through
 * the MainActivity context, and server actions end in send, which issues a session-keyed request
 * and, on success, toasts and calls onActionDone. 转存到 and 复制到 take two steps: the code waits in
 * mPendingCode while FolderSelectorAct runs, and onActivityResult finishes it.
 */
package com.syrinor.bbcloud.window.fileitem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.act.FolderSelectorAct;
import com.syrinor.bbcloud.act.ShareContactAct;
import com.syrinor.bbcloud.act.ShareLinkAct;
import com.syrinor.bbcloud.adapter.ApprovalTypeAdapter;
import com.syrinor.bbcloud.adapter.listener.SecuritySelectListener;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.FileVersion;
import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.WorkFlowType;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.sync.SyncChecker;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.VirtualFilePathUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.window.BottomPopWindow;
import com.syrinor.bbcloud.window.FileVersionPopwin;
import com.syrinor.yyt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu of one row (file, folder or root folder), shown at the bottom through
 * BottomPopWindow. A tapped row carries its action code, stored by MorePopAdapter; the code's
 * work is done on the server, then onActionDone tells the screen, which reloads its list. The
 * dialogs come from the screen, a MainActivity.
 */
public abstract class ItemActionPop<T> implements AdapterView.OnItemClickListener {
	/** FolderSelectorAct's request code of 转存到 and 复制到; the screen hands the answer to onActivityResult. */
	public static final int REQ_SELECT_FOLDER = 2202;
	/**
	 * fileUrl fills {rootFolderId} and {fileId}; VERSION also needs {fileVersionId}, which the
	 * version click fills.
	 */
	private static final String VERSIONS = "/api/File/{rootFolderId}/file/{fileId}/versions";
	private static final String VERSION = "/api/File/{rootFolderId}/file/{fileId}/version/{fileVersionId}";

	/**
	 * The context is also cast to Activity and MainActivity for dialogs and activity starts.
	 */
	protected Context mContext;
	/**
	 * Only one window per instance: show destroys the previous one first.
	 */
	private BottomPopWindow mPopWindow;
	private int mPosition;
	private T mData;
	/** 3 or 4 while FolderSelectorAct picks the target. */
	private int mPendingCode;
	private Dialog mVersionDialog;
	/**
	 * Passed back to FileVersionPopwin.init on every version tap.
	 */
	private FileVersionPopwin mVersionPop;
	private Runnable mOnActionDone;

	public ItemActionPop(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * The menu of a row of a folder list (a root folder, folder or file; a deleted one offers only
	 * 恢复), set on the row.
	 */
	public static ItemActionPop forRow(Context ctx, Space space, boolean isSearchMode, int position, Object row) {
		// Anything that is neither a RootFolder nor a ZCYXFolder is cast to ZCYXFile, so other row
		// types fail here.
		ItemActionPop pop;
		if (row instanceof RootFolder) {
			pop = new RootFolderItemActionPop(ctx, space, isSearchMode);
		} else if (row instanceof ZCYXFolder) {
			pop = ZCYXUtil.isDelType((ZCYXFile) row) ? new DeleteFolderItemActionPop(ctx)
					: new FolderItemActionPop(ctx, space, isSearchMode);
		} else {
			pop = ZCYXUtil.isDelType((ZCYXFile) row) ? new DeleteFileItemActionPop(ctx)
					: new FileItemActionPop(ctx, space, isSearchMode);
		}
		pop.setActionData(position, row);
		return pop;
	}

	public abstract List<PopItem> getPopItems();

	public abstract String getActionItemName(T data);

	public boolean useGridMode() {
		return true;
	}

	public void setActionData(int position, T data) {
		this.mPosition = position;
		this.mData = data;
	}

	public T getActionData() {
		return mData;
	}

	public boolean canEdit() {
		if (mData instanceof ZCYXFolder) {
			// Folders and root folders allow editing only when Permission equals 2, files use
			// their canEdit flag, and any other data returns false.
			return ((ZCYXFolder) mData).Permission == 2;
		}
		if (mData instanceof ZCYXFile) {
			return ((ZCYXFile) mData).canEdit;
		}
		if (mData instanceof RootFolder) {
			return ((RootFolder) mData).Permission == 2;
		}
		return false;
	}

	/**
	 * Marked for offline use (SyncDao), downloaded or not yet.
	 */
	public boolean isOfflineItem() {
		if (mData instanceof ZCYXFile) {
			return ((ZCYXFile) mData).canSyncOnly;
		}
		if (mData instanceof RootFolder) {
			// Any SyncStatus other than -1 counts as marked offline.
			return ((RootFolder) mData).SyncStatus != -1;
		}
		return false;
	}

	/**
	 * A root folder shared with the user: he may upload into it but it is not his to rename.
	 */
	public boolean isUploader() {
		return mData instanceof RootFolder && !UserInfoManager.isSelf(((RootFolder) mData).Owner);
	}

	/**
	 * Shows the menu of the data set by setActionData.
	 */
	public void show(View anchor) {
		// Destroying the old window keeps a stale menu from still routing taps here.
		if (mPopWindow != null) {
			mPopWindow.onDestory();
		}
		// The menu's title is the row's display name.
		mPopWindow = new BottomPopWindow(mContext, getPopItems(), getActionItemName(mData), useGridMode());
		mPopWindow.setOnItemClickListener(this);
		mPopWindow.showAtBottom(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// MorePopAdapter stores the action code as a tag keyed by the row view's own id.
		int code = (Integer) view.getTag(view.getId());
		// The menu closes before any dialog or activity opens.
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
		switch (code) {
			case 2:
				// This toggles the mark: for a file whose canSyncOnly is true, on becomes false,
				// the mark is cleared and the toast shows 已取消离线.
				boolean on = !isOfflineItem();
				DaoFactory.getSyncDao().setOffline(mData, on);
				// The check runs at once, so syncing follows the new mark.
				new SyncChecker(mContext, null).check();
				ToastUtil.toast(on ? "已加入离线" : "已取消离线");
				onActionDone(2);
				break;
			case 3:
			case 4:
				// Both codes share one request code, so the chosen action is remembered until the
				// result comes back.
				mPendingCode = code;
				((Activity) mContext).startActivityForResult(new Intent(mContext, FolderSelectorAct.class), REQ_SELECT_FOLDER);
				break;
			case 5:
				rename();
				break;
			case 6:
				showVersions();
				break;
			case 7:
				delete();
				break;
			case 8:
				// Restoring a deleted item posts to its own path with /restore appended.
				send(8, itemPath() + "/restore", Request.Method.POST, null, "恢复成功");
				break;
			case 9:
			case 10:
				shortcut(code);
				break;
			case 14:
				archive();
				break;
			case 17:
				security();
				break;
			case 19:
				attributes();
				break;
			case 1:
				// Folders and root folders are shared with contacts, while a file falls through to
				// the same link sharing as code 18.
				if (mData instanceof ZCYXFolder || mData instanceof RootFolder) {
					ShareContactAct.start(act(), treeId(), folderId(), getActionItemName(mData));
				} else {
					shareLink(false);
				}
				break;
			case 18:
				shareLink(false);
				break;
			case 13:
				shareLink(true);
				break;
			case 15:
				tags();
				break;
			case 20:
				approval();
				break;
			case 12:
				review();
				break;
			default:
				break;
		}
	}

	/**
	 * Runs after the server did the action of the code; a screen overrides it to reload its list.
	 */
	protected void onActionDone(int code) {
		if (mOnActionDone != null) {
			mOnActionDone.run();
		}
	}

	/**
	 * What runs after each action of this menu (the screen reloads its list).
	 */
	public void setOnActionDone(Runnable done) {
		mOnActionDone = done;
	}

	/**
	 * FolderSelectorAct's answer for 转存到 (moves) or 复制到 (copies); false when it was not this menu's.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A zero mPendingCode means no pick is outstanding, so another menu's result with the same
		// request code is not consumed.
		if (requestCode != REQ_SELECT_FOLDER || mPendingCode == 0) {
			return false;
		}
		int code = mPendingCode;
		// The pending code is cleared before the result is checked, so a cancelled pick also ends
		// it.
		mPendingCode = 0;
		if (resultCode == Activity.RESULT_OK) {
			boolean isFolder = mData instanceof ZCYXFolder;
			// Moving file 5 of tree 3 into folder 9 of tree 4 fills from_tree 3, from_id 5,
			// to_tree 4 and to_id 9; missing extras become 0.
			String url = (isFolder ? ServerInfo.COPY_CUT_FOLDER : ServerInfo.COPY_CUT_FILE)
					.replace("{from_tree}", String.valueOf(treeId()))
					.replace("{from_id}", String.valueOf(isFolder ? ((ZCYXFolder) mData).FolderId : ((ZCYXFile) mData).FileId))
					.replace("{to_tree}", String.valueOf(data.getIntExtra("tree_id", 0)))
					.replace("{to_id}", String.valueOf(data.getIntExtra("folder_id", 0)));
			// Code 3 (转存到) appends COPY_CUT_SUBFIX, while code 4 (复制到) posts the bare URL.
			send(code, code == 3 ? url + ServerInfo.COPY_CUT_SUBFIX : url, Request.Method.POST, null,
					code == 3 ? "已转存到" + data.getStringExtra("title") : "已复制到" + data.getStringExtra("title"));
		}
		return true;
	}

	private MainActivity act() {
		return (MainActivity) mContext;
	}

	private int treeId() {
		// A root folder's tree is its Id; every other row is cast to ZCYXFile and uses TreeId.
		return mData instanceof RootFolder ? ((RootFolder) mData).Id : ((ZCYXFile) mData).TreeId;
	}

	/** The folder id of a root folder (its top folder) or folder. */
	private int folderId() {
		// This is only for root folders and folders; a file row would fail the ZCYXFolder cast.
		return mData instanceof RootFolder ? ((RootFolder) mData).RootFolderId : ((ZCYXFolder) mData).FolderId;
	}

	/** /api/rootfolder/{id}, /api/folder/{tree}/{id} or /api/file/{tree}/{id}. */
	private String itemPath() {
		if (mData instanceof RootFolder) {
			// For tree 7 this gives DEL_ROOT_FOLDER + "/7"; folder 12 in that tree gives
			// DEL_FOLDER + "7/12".
			return ServerInfo.DEL_ROOT_FOLDER + "/" + treeId();
		}
		if (mData instanceof ZCYXFolder) {
			return ServerInfo.DEL_FOLDER + treeId() + "/" + folderId();
		}
		return ServerInfo.DEL_FILE + treeId() + "/" + ((ZCYXFile) mData).FileId;
	}

	private String fileUrl(String url) {
		// Only file rows can use this, since it casts to ZCYXFile.
		return url.replace("{rootFolderId}", String.valueOf(treeId()))
				.replace("{fileId}", String.valueOf(((ZCYXFile) mData).FileId));
	}

	private static String input(View button) {
		// The text is taken from the clicked button's root view, so any dialog whose field has id
		// etDlgInput works.
		return ((EditText) button.getRootView().findViewById(R.id.etDlgInput)).getText().toString().trim();
	}

	private void rename() {
		// The old name is captured so that an unchanged name sends nothing.
		final String name = getActionItemName(mData);
		act().getRenameDialog("重命名", name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = input(v);
				act().dismissDialog();
				// Both dialog buttons land here; only 确定 with a new, non-empty name sends the PUT.
				if (v.getId() == R.id.tvDlgConfirm && !TextUtils.isEmpty(newName) && !newName.equals(name)) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Name", newName);
					send(5, itemPath(), Request.Method.PUT, params, "重命名成功");
				}
			}
		}).show();
	}

	private void delete() {
		act().getConfirmDialog("删除", "确定删除“" + getActionItemName(mData) + "”吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act().dismissDialog();
				if (v.getId() == R.id.tvDlgConfirm) {
					send(7, itemPath(), Request.Method.DELETE, null, "删除成功");
				}
			}
		}).show();
	}

	/** 9 sets or clears the shortcut as the row's flag says, 10 clears it; the flag follows the server's success. */
	private void shortcut(final int code) {
		// The row is captured so that a later setActionData cannot change which object's flag is
		// updated.
		final T data = mData;
		// Code 9 on an unset row gives set true and a POST; code 9 on a set row, or code 10 on any
		// row, gives false and a DELETE.
		final boolean set = code == 9 && !(data instanceof RootFolder ? ((RootFolder) data).Shortcut : ((ZCYXFolder) data).Shortcut);
		request(ServerInfo.SHORT_CUT + "?treeId=" + treeId() + "&folderId=" + folderId(),
				set ? Request.Method.POST : Request.Method.DELETE, null, String.class, new Answer<String>() {
			@Override
			public void onResult(String response) {
				if (data instanceof RootFolder) {
					((RootFolder) data).Shortcut = set;
				} else {
					((ZCYXFolder) data).Shortcut = set;
				}
				ToastUtil.toast(set ? "已设为快捷" : "已取消快捷");
				onActionDone(code);
			}
		});
	}

	private void archive() {
		act().getArchiveReasionDialog(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first dialog asks for the archive name; cancelling or leaving it empty stops
				// here, and the second dialog confirms.
				final String name = input(v);
				act().dismissDialog();
				if (v.getId() != R.id.tvDlgConfirm || TextUtils.isEmpty(name)) {
					return;
				}
				act().getArchiveDialog("归档", "确定将“" + getActionItemName(mData) + "”归档到“" + name + "”吗？",
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						act().dismissDialog();
						if (v.getId() == R.id.tvDlgConfirm) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("TreeId", treeId());
							params.put("FolderId", folderId());
							params.put("Name", name);
							send(14, ServerInfo.REQ_ARCHIVE, Request.Method.POST, params, "归档成功");
						}
					}
				}).show();
			}
		}).show();
	}

	private void security() {
		act().getSecretDialog(new SecuritySelectListener() {
			@Override
			public void onSecuritySelected(ZCYXFile.FileSecurityLevel level) {
				act().dismissDialog();
				// Choosing no level sends 0 as the level id.
				send(17, fileUrl(ServerInfo.SET_FILE_SECURITY_LEVEL).replace("{fileSecurityLevelId}",
						String.valueOf(level == null ? 0 : level.Id)), Request.Method.POST, null, "密级已设置");
			}
		}, (ZCYXFile) mData).show();
	}

	/** A file's name, size and date; a folder's or root folder's name, size and owner. */
	private void attributes() {
		// Folders are excluded explicitly so that they use the folder endpoint below, even though
		// they pass the ZCYXFile test.
		if (mData instanceof ZCYXFile && !(mData instanceof ZCYXFolder)) {
			request(fileUrl(ServerInfo.GET_FILE_ATTR_INFO), Request.Method.GET, null, ZCYXFile.class, new Answer<ZCYXFile>() {
				@Override
				public void onResult(ZCYXFile file) {
					act().getAttrInfoDialog(file).show();
				}
			});
			return;
		}
		String url = ServerInfo.GET_ROOTFOLDER_ATTR_INFO.replace("{rootFolderId}", String.valueOf(treeId()))
				.replace("{folderId}", String.valueOf(folderId()));
		request(url, Request.Method.GET, null, ZCYXFolder.class, new Answer<ZCYXFolder>() {
			@Override
			public void onResult(ZCYXFolder folder) {
				Owner owner = folder.getOwner();
				// The owner shows as 我 for the user, as the nickname otherwise, and blank when
				// there is none.
				act().getInfoDialog(folder.Name, Utils.getFileSize(folder.Length),
						owner == null ? "" : UserInfoManager.isSelf(owner) ? "我" : owner.NickName, null).show();
			}
		});
	}

	/** The versions of the file, newest first; a tap offers 打开, 恢复 and 删除 (FileVersionPopwin). */
	private void showVersions() {
		request(fileUrl(VERSIONS), Request.Method.GET, null, new TypeToken<List<FileVersion>>(){}.getType(),
				new Answer<List<FileVersion>>() {
			@Override
			public void onResult(final List<FileVersion> versions) {
				List<String> rows = new ArrayList<String>();
				for (FileVersion version : versions) {
					rows.add(Utils.getFormateDate(version.LastWriteTimeUtc) + "  " + Utils.getFileSize(version.Length)
							+ (version.isCurrentVersion ? "（当前版本）" : ""));
				}
				// Any older list is closed before it is rebuilt; send reloads it while it is
				// showing.
				if (mVersionDialog != null) {
					mVersionDialog.dismiss();
				}
				mVersionDialog = DialogCreator.createListDialog(mContext, "历史版本", rows, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The previous popup is passed in together with the tapped version.
						mVersionPop = FileVersionPopwin.init(mContext, mVersionPop, versions.get(position), null, canEdit());
						mVersionPop.setOnItemClickListener(mVersionClick);
						mVersionPop.show(view);
					}
				});
				mVersionDialog.show();
			}
		});
	}

	private AdapterView.OnItemClickListener mVersionClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 8 restores the version, 7 deletes it, and any other code opens it.
			int code = (Integer) view.getTag(view.getId());
			FileVersion version = mVersionPop.getActionFile();
			mVersionPop.dismiss();
			String url = fileUrl(VERSION).replace("{fileVersionId}", String.valueOf(version.FileVersionId));
			if (code == 8) {
				// Both version actions report code 6, the 历史版本 action, to onActionDone.
				send(6, url + "/restore", Request.Method.POST, null, "已恢复该版本");
			} else if (code == 7) {
				send(6, url, Request.Method.DELETE, null, "已删除该版本");
			} else {
				// 打开: the version is downloaded beside the file's other viewed copies and opened.
				ZCYXFile file = (ZCYXFile) mData;
				// The copy points at the chosen version, so ViewAction fetches that version rather
				// than the latest one.
				ZCYXFile copy = new ZCYXFile();
				copy.TreeId = file.TreeId;
				copy.FileId = file.FileId;
				copy.Filename = file.Filename;
				copy.LatestVersionId = version.FileVersionId;
				copy.Length = version.Length;
				// Tree 3, file 5 and version 11 give tempDir/3_5_11/ followed by the filename, one
				// folder per version.
				copy.path = VirtualFilePathUtil.getTempDir() + "/" + file.TreeId + "_" + file.FileId + "_"
						+ version.FileVersionId + "/" + file.Filename;
				new ViewAction(act(), act()).onAction(copy);
			}
		}
	};

	/** 分享 (manage false) or 分享管理 of a file or folder. */
	private void shareLink(boolean manage) {
		// A folder is shared by its folder id with length 0, and a file by its FileId and Length.
		boolean isFolder = mData instanceof ZCYXFolder;
		ZCYXFile item = (ZCYXFile) mData;
		ShareLinkAct.start(act(), treeId(), isFolder ? folderId() : item.FileId, isFolder, getActionItemName(mData),
				isFolder ? 0 : item.Length, manage);
	}

	/** The tags of the file's latest version, comma separated; 确定 stores the ones typed. */
	private void tags() {
		// The same URL reads the tags and later stores them.
		final String url = fileUrl(ServerInfo.FILE_TAG).replace("{fileVersionId}", String.valueOf(((ZCYXFile) mData).LatestVersionId));
		request(url, Request.Method.GET, null, new TypeToken<List<String>>(){}.getType(), new Answer<List<String>>() {
			@Override
			public void onResult(List<String> tags) {
				final Dialog dialog = DialogCreator.createInputDialog(mContext, null, "设置标签", "多个标签用逗号分隔", true);
				final EditText et = (EditText) dialog.findViewById(R.id.etDlgInput);
				et.setText(TextUtils.join(",", tags));
				dialog.findViewById(R.id.tvDlgConfirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						List<String> typed = new ArrayList<String>();
						// Splitting on ASCII or full-width commas and dropping blanks turns "a，
						// b,,c" into a, b and c.
						for (String tag : et.getText().toString().split("[,，]")) {
							if (!TextUtils.isEmpty(tag.trim())) {
								typed.add(tag.trim());
							}
						}
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("Tags", typed);
						send(15, url, Request.Method.POST, params, "标签已设置");
					}
				});
				dialog.show();
			}
		});
	}

	/** The file's id, version and name: what an approval or a review is started on. */
	private Map<String, Object> fileParams() {
		ZCYXFile file = (ZCYXFile) mData;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("RootFolderId", file.TreeId);
		params.put("FileId", file.FileId);
		params.put("FileVersionId", file.LatestVersionId);
		params.put("Title", file.Filename);
		return params;
	}

	/** The company's workflow types; the one tapped starts an approval of the file. */
	private void approval() {
		// The company id is appended directly to the path.
		request(ServerInfo.GET_APPROVAL_TYPE + CompanySettingPolicy.getInstance().getCompanyId(), Request.Method.GET, null,
				new TypeToken<List<WorkFlowType>>(){}.getType(), new Answer<List<WorkFlowType>>() {
			@Override
			public void onResult(final List<WorkFlowType> types) {
				// The dialog is built empty, then its ListView gets the adapter of the types.
				final Dialog dialog = DialogCreator.createListDialog(mContext, "选择审批类型", new ArrayList<String>(), null);
				ListView lv = (ListView) dialog.findViewById(R.id.lvDlgMenu);
				lv.setAdapter(new ApprovalTypeAdapter(mContext, types));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						Map<String, Object> params = fileParams();
						// The tapped type's Id is added to the file's parameters.
						params.put("WorkFlowId", types.get(position).Id);
						send(20, ServerInfo.SUBMIT_APPROVAL, Request.Method.POST, params, "审批已发起");
					}
				});
				dialog.show();
			}
		});
	}

	private void review() {
		act().getConfirmDialog("发起审阅", "确定对“" + getActionItemName(mData) + "”发起审阅吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act().dismissDialog();
				if (v.getId() == R.id.tvDlgConfirm) {
					send(12, ServerInfo.APPROVAL_REVIEW, Request.Method.POST, fileParams(), "审阅已发起");
				}
			}
		}).show();
	}

	/** Sends the request of a code; on success it toasts done and calls onActionDone(code). */
	private void send(final int code, String url, int method, Map<String, Object> params, final String done) {
		// The response body is read as a String and not used.
		request(url, method, params, String.class, new Answer<String>() {
			@Override
			public void onResult(String response) {
				ToastUtil.toast(done);
				// After any successful action, an open version list is reloaded so that it shows
				// the change.
				if (mVersionDialog != null && mVersionDialog.isShowing()) {
					showVersions();
				}
				onActionDone(code);
			}
		});
	}

	private <R> void request(String url, int method, Map<String, Object> params, Type type, Answer<R> answer) {
		// Every request of this menu carries the session header added by SessionKeyParser.
		HttpRequestUtils.getInstance().request(mContext, new RawPostReqBag(url, params, type, method)
				.addHeader(new SessionKeyParser()), answer);
	}

	/** A request's answer; an error toasts the server's message. */
	public abstract static class Answer<R> implements RequestCallBack<R> {
		@Override
		public void onStart() {
		}

		/**
		 * On an error onResult never runs, so onActionDone is not called and the list is not
		 * reloaded.
		 */
		@Override
		public void onErrorResponse(HttpRequestError error) {
			ToastUtil.toast(error.getErrorMsg());
		}
	}
}
