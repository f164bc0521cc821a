/*
 * Shows a dropdown menu in a PopupWindow, built from parallel arrays of item names and icon
 * resource ids. Both constructors inflate the same list layout, attach an empty adapter and the
 * caller's click listener, and store the arrays. The first constructor picks one of two fixed
 * three-item sets based on the root-folder flag. show rebuilds the adapter's rows from the arrays
 * each time before anchoring the popup, and dismiss closes it only when it is showing.
 */
package com.syrinor.bbcloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;

import java.util.ArrayList;
import java.util.List;

public class MorePopWindow {

	private Context context;
	private PopupWindow pop;
	private View layout;
	private ListView listview;
	private MorePopAdapter mpadapter;
	
	private boolean mIsRootFolder;
	private int[] mIcons;//图标数组
	private String[] mNames;//名称数组
	
	public MorePopWindow(Context context,OnItemClickListener l,boolean isRootFolder) {
		this.context = context;
		layout = LayoutInflater.from(context).inflate(com.syrinor.yyt.R.layout.more_pop, null);
		listview = (ListView) layout.findViewById(com.syrinor.yyt.R.id.moreListview);
		// The adapter starts with no data; rows are only supplied later, in show.
		mpadapter = new MorePopAdapter(this.context,null);
		mIsRootFolder = isRootFolder;
		listview.setAdapter(mpadapter);
		listview.setOnItemClickListener(l);
		pop = new PopupWindow(layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		pop.setTouchable(true);
		// A background drawable lets the focusable popup close on an outside touch; keeping it
		// transparent leaves the layout's own look.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Only the middle entry differs: a folder filter in the root folder, a
		// show/hide-deleted-items entry elsewhere. So position 1 means a different action
		// depending on the flag.
		mNames = mIsRootFolder ? new String[]{"文件排序","文件夹筛选","多选"}  : new String[]{"文件排序","显示/隐藏删除项","多选"};
		mIcons = mIsRootFolder ? new int[]{com.syrinor.yyt.R.drawable.icon_more_order,com.syrinor.yyt.R.drawable.icon_more_filter,com.syrinor.yyt.R.drawable.icon_edit}
			: new int[]{com.syrinor.yyt.R.drawable.icon_more_order,com.syrinor.yyt.R.drawable.icon_more_del,com.syrinor.yyt.R.drawable.icon_edit};
	}
	
	/**
	 * 
	 * @param context 产生该popwindow的上下文,例如activity
	 * @param l item的监听事件
	 * @param names 每个item的名称
	 * @param icons 每个item前面的图标
	 */
	public MorePopWindow(Context context,OnItemClickListener l,String[] names,int[] icons) {
		this.context = context;
		layout = LayoutInflater.from(context).inflate(com.syrinor.yyt.R.layout.more_pop, null);
		listview = (ListView) layout.findViewById(com.syrinor.yyt.R.id.moreListview);
		mpadapter = new MorePopAdapter(this.context,null);
		listview.setAdapter(mpadapter);
		listview.setOnItemClickListener(l);
		pop = new PopupWindow(layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		pop.setTouchable(true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// show loops over names.length and indexes icons with the same index, so icons must be at
		// least as long as names.
		mNames = names;
		mIcons = icons;
	}
	
	
	public void show(View view) {
		// Row i carries action i, the index into the names and icons.
		List<PopItem> items = new ArrayList<PopItem>();
		for (int i = 0; i < mNames.length; i++) {
			items.add(new PopItem(mNames[i], mIcons[i], i));
		}
		mpadapter.setDatas(items, true);
		pop.showAsDropDown(view);
	}

	public void dismiss() {
		// The check lets dismiss be called before show or more than once without effect.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
}
