package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * MorePopAdapter for the grid mode of BottomPopWindow: the icon above its label.
 */
public class GridMorePopAdapter extends MorePopAdapter {

	public GridMorePopAdapter(Context context, List<PopItem> datas, int colorRes, int gravity) {
		super(context, datas, colorRes, gravity);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.grid_more_pop_item;
	}
}
