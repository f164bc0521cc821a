package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.window.BottomPopWindow;

import java.util.List;

/**
 * The menu of one row (file, folder or root folder), shown at the bottom through
 * BottomPopWindow. A tapped row carries its action code, stored by MorePopAdapter.
 */
public abstract class ItemActionPop<T> implements AdapterView.OnItemClickListener {
	protected Context mContext;
	private BottomPopWindow mPopWindow;
	private int mPosition;
	private T mData;

	public ItemActionPop(Context ctx) {
		this.mContext = ctx;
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
		if (mData instanceof ZCYXFile) {
			return ((ZCYXFile) mData).canEdit;
		}
		if (mData instanceof RootFolder) {
			return ((RootFolder) mData).Permission == 2;
		}
		return false;
	}

	public boolean isOfflineItem() {
		if (mData instanceof ZCYXFile) {
			return ((ZCYXFile) mData).isSynchronized;
		}
		if (mData instanceof RootFolder) {
			return ((RootFolder) mData).isSynchronized;
		}
		return false;
	}

	public boolean isUploader() {
		// TODO #7: true when the user may only upload to the root folder
		return false;
	}

	/**
	 * Shows the menu of the data set by setActionData.
	 */
	public void show(View anchor) {
		if (mPopWindow != null) {
			mPopWindow.onDestory();
		}
		mPopWindow = new BottomPopWindow(mContext, getPopItems(), getActionItemName(mData), useGridMode());
		mPopWindow.setOnItemClickListener(this);
		mPopWindow.showAtBottom(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int code = (Integer) view.getTag(view.getId());
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
		switch (code) {
			case 10:
				cancelShortCut((ZCYXFolder) mData);
				break;
			default:
				// TODO #7: codes 2-9, 14, 17, 19 (file actions) and TODO #8: codes 1, 12, 13, 15, 18, 20 (sharing and workflow) on getActionData()
				break;
		}
	}

	/**
	 * 10 取消快捷目录 (DELETE /api/Shortcut/ShortcutFolder), then onActionDone(10).
	 */
	private void cancelShortCut(final ZCYXFolder folder) {
		String url = ServerInfo.SHORT_CUT + "?treeId=" + folder.TreeId + "&folderId=" + folder.FolderId;
		HttpRequestUtils.getInstance().request(mContext, new RawPostReqBag(url, null, String.class, Request.Method.DELETE)
				.addHeader(new SessionKeyParser()), new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(String response) {
				folder.Shortcut = false;
				ToastUtil.toast("已取消快捷目录");
				onActionDone(10);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}

	/**
	 * Runs after the server did the action of the code; a screen overrides it to reload its list.
	 */
	protected void onActionDone(int code) {
	}
}
