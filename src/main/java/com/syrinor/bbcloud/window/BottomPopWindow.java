/*
 * Full-screen popup menu that lists PopItem entries in a GridView, with an optional title and a
 * cancel button. It uses four columns through GridMorePopAdapter in grid mode, or MorePopAdapter
 * with the layout's own column setting otherwise. The constructor builds the layout and adapter
 * but not the data: items are stored and handed to the adapter only in show or showAtBottom.
 * Tapping cancel or the content backdrop dismisses the window. onDestory clears the items and
 * drops every reference, so a fresh instance is needed to show it again.
 */
package com.syrinor.bbcloud.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.bbcloud.adapter.GridMorePopAdapter;
import com.syrinor.bbcloud.adapter.MorePopAdapter;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.panim.ViewUtils;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * 产品底部的pop弹窗
 * 
 */
public class BottomPopWindow implements View.OnClickListener {

		private Context context;
		/**
		 * 网格模式的列数
		 */
		private static final int COL_NUM = 4;
		private GridView mListview;
		private MorePopAdapter mpadapter;
		private List<PopItem> mItems;
		private PopupWindow pop;
		private TextView tvCancel;
		private TextView tvTitle;
		
		
		/**
		 * Delegates with text colour 0 and gravity 0, which reach the adapter as given.
		 */
		public BottomPopWindow(Context ctx, List<PopItem> items ,String titleStr,boolean useCol){
		    this(ctx,items,0,0,titleStr,useCol);
		}
		
		public BottomPopWindow(Context ctx,List<PopItem> items,int itemTxtColorRes,int gravity,boolean useCol){
		    // Passes an empty title, so the main constructor leaves the title view untouched.
		    this(ctx,items,itemTxtColorRes,gravity,"",useCol);
		}
		
		/**
		 * 
		 * @param ctx
		 * @param items
		 * @param itemTxtColorRes 每个item 文本颜色
		 * @param gravity item 文本的 gravity
		 * @param useCol true use gridview ,false ues listview
		 */
		public BottomPopWindow(Context ctx, List<PopItem> items,int itemTxtColorRes,int gravity, final String titleStr,boolean useCol) {
		    
			context = ctx;
			View layout = LayoutInflater.from(context).inflate(R.layout.bottom_pop, null);
			mListview = ViewUtils.getViewForRes(layout, R.id.moreListview, GridView.class);
			ViewUtils.getViewForRes(layout, R.id.rlContent, View.class).setOnClickListener(this);
			
			ViewUtils.getViewForRes(layout, R.id.tvCancel, TextView.class).setOnClickListener(this);
			LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(layout, R.id.tvCancel, TextView.class));
			// The title view is looked up and shown only for a non-empty title; otherwise tvTitle
			// stays null.
			if(!TextUtils.isEmpty(titleStr)){
			    tvTitle = (TextView)layout.findViewById(R.id.tvTitleBotPop);
			    tvTitle.setVisibility(View.VISIBLE);
			    tvTitle.setText(titleStr);
			}
			
			// The first item decides the cancel button's layout. An icon id above 0 gives left
			// alignment; no items, or no icon, centre the text and strip its compound drawables.
			PopItem firstItem = Utils.isListEmpty(items)?null:items.get(0);
			ViewUtils.getViewForRes(layout, R.id.tvCancel, TextView.class).setGravity(
			        (firstItem!=null && firstItem.mIcon>0? Gravity.LEFT : Gravity.CENTER ) |Gravity.CENTER_VERTICAL );
			
			if(firstItem==null || firstItem.mIcon<=0) {
				ViewUtils.getViewForRes(layout, R.id.tvCancel, TextView.class).setCompoundDrawables(null, null, null, null);
			}
			
			// The adapter starts with null data; setDatas in show or showAtBottom fills it.
			mpadapter = useCol?new GridMorePopAdapter(context,null,itemTxtColorRes,gravity):
			    new MorePopAdapter(context, null,itemTxtColorRes,gravity);
			// Grid mode forces four columns and a white background.
			if(useCol){
			    setGridParameter();
			}
			mListview.setAdapter(mpadapter);
			
			//设置 popup heigth
			pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// Focusable, full-screen window; the transparent20 color is set as its background
			// drawable.
			pop.setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(com.syrinor.bbcloud.R.color.transparent20)));
			pop.setTouchable(true);
			// Stored only; the adapter sees these items when show or showAtBottom runs.
			mItems = items;
		}
		
		private void setGridParameter(){
		    mListview.setNumColumns(COL_NUM);
		    mListview.setBackgroundResource(com.syrinor.bbcloud.R.color.white);
		}

		public void setListData(List<PopItem> items) {
			// Takes effect at the next show; a window that is already open keeps its old data.
			mItems = items;
		}

		public void setOnItemClickListener(AdapterView.OnItemClickListener itemClick) {
			mListview.setOnItemClickListener(itemClick);
		}

		public void show(View drop) {
			// Data is reloaded and any open window is closed first, so each call acts as a fresh
			// open with the current mItems.
			mpadapter.setDatas(mItems,true);
			dismiss();
			pop.showAsDropDown(drop);
		}
		public void showAtBottom(View drop) {
			mpadapter.setDatas(mItems,true);
			dismiss();
			// Anchored to the bottom edge of the root view, wherever drop itself sits.
			pop.showAtLocation(drop.getRootView(), Gravity.BOTTOM, 0, 0);
		}
		
		public void dismiss() {
			// The null check lets dismiss run after onDestory has cleared pop.
			if (pop!=null&&pop.isShowing()) {
				pop.dismiss();
			}
		}
		
		public void onDestory() {
			dismiss();
			if(mItems!=null){
				// Empties the caller's list too, since mItems holds the same reference passed to
				// the constructor or setListData.
				mItems.clear();
			}
			pop = null;
			context = null;
			mListview     = null;
			mpadapter = null;
		mItems		  =null;
		}


        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                // The cancel button and the surrounding content area both close the window; other
                // ids fall through unhandled.
                case R.id.tvCancel:
                case R.id.rlContent:
                    dismiss();
                    break;
            }
        }


}
