package com.syrinor.bbcloud.window.fileitem;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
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
			default:
				// TODO #7: codes 2-10, 14, 17, 19 (file actions) and TODO #8: codes 1, 12, 13, 15, 18, 20 (sharing and workflow) on getActionData()
				break;
		}
	}
}
