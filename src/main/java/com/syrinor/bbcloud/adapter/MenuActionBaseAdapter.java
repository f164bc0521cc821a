/*
 * Base adapter that sends clicks on row views to an optional OnMenuClickListener. Subclasses call
 * bindClickListener while binding, and it stores the position under the view's own id as the tag
 * key. onClick reads that tag back to get the item. Only clicks on llDropDown reach the listener,
 * and nothing happens when no listener is set.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;

import com.syrinor.bbcloud.adapter.listener.OnMenuClickListener;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.util.List;

public abstract class MenuActionBaseAdapter<T> extends XBaseAdapter<T> implements View.OnClickListener {

	private OnMenuClickListener<T> mMenuClickListener;

	public MenuActionBaseAdapter(Context context) {
		super(context);
	}

	public MenuActionBaseAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	public void bindClickListener(int position, View view) {
		view.setTag(view.getId(), position);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The view id is reused as the tag key, so this lookup only works for views registered
		// through bindClickListener.
		int index = (Integer) view.getTag(view.getId());
		T item = getItem(index);
		switch (view.getId()) {

		case R.id.llDropDown:
			if (mMenuClickListener != null)
				mMenuClickListener.onMenuClicked(index, item);
			break;
		}
	}

	public void setOnMenuClickListener(OnMenuClickListener<T> mMenuClickListener) {
		this.mMenuClickListener = mMenuClickListener;
	}

}
