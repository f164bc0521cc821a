package com.syrinor.lib.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Non-generic home of ViewModel, so that every spelling callers use (ViewModel,
 * XBaseAdapter.ViewModel, XBaseAdapter&lt;X&gt;.ViewModel) keeps getViewForRes generic.
 */
public abstract class AbsViewModelAdapter extends BaseAdapter {

	/**
	 * One row: its root view, the layout it was inflated from and the views found in it.
	 */
	public class ViewModel {
		private View mView;
		int mLayout;
		private SparseArray<View> mViews = new SparseArray<View>();

		public ViewModel(View view, int layout) {
			mView = view;
			mLayout = layout;
		}

		public View getView() {
			return mView;
		}

		public <V extends View> V getViewForRes(int id, Class<V> cls) {
			View view = mViews.get(id);
			if (view == null) {
				view = mView.findViewById(id);
				mViews.put(id, view);
			}
			return cls.cast(view);
		}

		public TextView getViewForResTv(int id) {
			return getViewForRes(id, TextView.class);
		}

		public ImageView getViewForResIv(int id) {
			return getViewForRes(id, ImageView.class);
		}
	}
}
