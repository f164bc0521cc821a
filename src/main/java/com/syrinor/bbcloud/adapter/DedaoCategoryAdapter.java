/*
 * Shows Dedao.SourceInfo rows with at most one selected by position. updateSelectedItem stores the
 * position and redraws. bindData ticks only the row at that position, and getSelectedItem returns
 * that row's item.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.syrinor.bbcloud.model.Dedao;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

/**
 * The courses of the dedao download database; one of them can be selected.
 */
public class DedaoCategoryAdapter extends XBaseAdapter<Dedao.SourceInfo> {
	/**
	 * -1 means nothing is selected; it is not shifted when the data changes.
	 */
	private int mSelectedPosition = -1;

	public DedaoCategoryAdapter(Context context) {
		super(context);
	}

	public void updateSelectedItem(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * The selected course, or null when none is.
	 */
	public Dedao.SourceInfo getSelectedItem() {
		// Guards against a stale position, e.g. a position of 3 with only 3 items returns null.
		if (mSelectedPosition < 0 || mSelectedPosition >= getCount()) {
			return null;
		}
		return getItem(mSelectedPosition);
	}

	@Override
	protected void bindData(Dedao.SourceInfo item, int position, XBaseAdapter.ViewModel vm) {
		vm.getViewForResTv(R.id.tvName).setText(item.sourceName);
		vm.getViewForRes(R.id.cbSelected, CheckBox.class).setChecked(position == mSelectedPosition);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.dedao_category_item;
	}
}
