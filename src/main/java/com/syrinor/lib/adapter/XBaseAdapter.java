/*
 * Holds a list of items and turns each into a row through the subclass's getLayout,
 * initContentView and bindData hooks. Each row's ViewModel is cached in the row view's tag, so a
 * recycled view skips inflation and view lookups. setDatas keeps the caller's list itself and
 * getDatas hands it back, so changes made to it outside show after notifyDataSetChanged.
 */
package com.syrinor.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter: getView inflates getLayout(position) when needed, calls initContentView once per
 * new row and bindData on every call. The boolean of the data setters asks for
 * notifyDataSetChanged.
 */
public abstract class XBaseAdapter<T> extends AbsViewModelAdapter {
	protected Context context;
	protected List<T> datas;

	public XBaseAdapter(Context context) {
		// Starts with an empty ArrayList, so add and remove work before any setDatas call.
		this(context, new ArrayList<T>());
	}

	public XBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	protected abstract void bindData(T item, int position, ViewModel vm);

	protected void initContentView(ViewModel vm) {
	}

	protected abstract int getLayout(int position);

	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> datas, boolean isNotify) {
		this.datas = datas;
		notifyIf(isNotify);
	}

	public void addData(T data, boolean isNotify) {
		// A null list left by setDatas is replaced here rather than failing.
		if (datas == null) {
			datas = new ArrayList<T>();
		}
		datas.add(data);
		notifyIf(isNotify);
	}

	public void addDatas(List<T> list, boolean isNotify) {
		if (datas == null) {
			datas = new ArrayList<T>();
		}
		datas.addAll(list);
		notifyIf(isNotify);
	}

	public void removeData(T data) {
		removeData(data, true);
	}

	public void removeData(T data, boolean isNotify) {
		if (datas != null) {
			datas.remove(data);
		}
		// Notifies even when datas is null, so the list can redraw as empty.
		notifyIf(isNotify);
	}

	private void notifyIf(boolean isNotify) {
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter given null shows nothing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layout = getLayout(position);
		ViewModel vm = convertView == null ? null : (ViewModel) convertView.getTag();
		// A recycled row of another layout is not reused.
		if (vm == null || vm.mLayout != layout) {
			// Inflated against parent for its layout params but not attached, since the
			// AdapterView adds the row itself.
			View view = LayoutInflater.from(context).inflate(layout, parent, false);
			vm = new ViewModel(view, layout);
			view.setTag(vm);
			initContentView(vm);
		}
		bindData(getItem(position), position, vm);
		return vm.getView();
	}
}
