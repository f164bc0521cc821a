package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * Base of the folder-list adapters: the row layout and its drop-down button, hidden in chooser
 * mode.
 */
public abstract class FolderListAdapter<T> extends XBaseAdapter<T> implements View.OnClickListener {

	protected boolean mIsChooser;
	private OnAdapterMoreClickListener<T> mOnMoreClickListener;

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
		ivDropMenu.setImageResource(R.drawable.dropdown_action);
		ivDropMenu.setTag(com.syrinor.bbcloud.R.id.ivDropMenu, position);
		ivDropMenu.setOnClickListener(this);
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
