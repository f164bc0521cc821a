package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Base of the folder-list adapters: the row layout and its drop-down button, hidden in chooser
 * mode. In select mode (多选) the button shows whether the row is checked.
 */
public abstract class FolderListAdapter<T> extends XBaseAdapter<T> implements View.OnClickListener {

	protected boolean mIsChooser;
	private OnAdapterMoreClickListener<T> mOnMoreClickListener;
	private boolean mSelectMode;
	private TreeSet<Integer> mChecked = new TreeSet<Integer>();

	public FolderListAdapter(Context context) {
		super(context);
	}

	public FolderListAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	public void setOnAdapterMoreClickListener(OnAdapterMoreClickListener<T> listener) {
		mOnMoreClickListener = listener;
	}

	/**
	 * Whether item is the one with this id and type (file is the compared file, for versions).
	 */
	protected abstract boolean isHim(T item, int id, int type, ZCYXFile file);

	@Override
	protected void bindData(T item, int position, XBaseAdapter.ViewModel vm) {
		ImageView ivDropMenu = vm.getViewForResIv(com.syrinor.bbcloud.R.id.ivDropMenu);
		ivDropMenu.setVisibility(mIsChooser ? View.GONE : View.VISIBLE);
		ivDropMenu.setImageResource(mSelectMode ? R.drawable.action_visible : R.drawable.dropdown_action);
		ivDropMenu.setSelected(mChecked.contains(position));
		ivDropMenu.setTag(com.syrinor.bbcloud.R.id.ivDropMenu, position);
		// In select mode a tap anywhere on the row goes to the list's item click.
		ivDropMenu.setOnClickListener(mSelectMode ? null : this);
		ivDropMenu.setClickable(!mSelectMode);
	}

	/**
	 * Enters or leaves select mode; either way no row is checked.
	 */
	public void setSelectMode(boolean selectMode) {
		mSelectMode = selectMode;
		mChecked.clear();
		notifyDataSetChanged();
	}

	public boolean isSelectMode() {
		return mSelectMode;
	}

	public void toggle(int position) {
		if (!mChecked.remove(position)) {
			mChecked.add(position);
		}
		notifyDataSetChanged();
	}

	public void checkAll(boolean checked) {
		mChecked.clear();
		for (int i = 0; checked && i < getCount(); i++) {
			mChecked.add(i);
		}
		notifyDataSetChanged();
	}

	public List<T> getChecked() {
		List<T> ret = new ArrayList<T>();
		for (int position : mChecked) {
			ret.add(getItem(position));
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.syrinor.bbcloud.R.id.ivDropMenu && mOnMoreClickListener != null) {
			int position = (Integer) v.getTag(com.syrinor.bbcloud.R.id.ivDropMenu);
			mOnMoreClickListener.onMoreClicked(position, getItem(position));
		}
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.folder_list_item;
	}
}
