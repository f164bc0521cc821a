package com.syrinor.bbcloud.adapter;

import android.content.Context;

import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts 共享 picks from: a tap (toggle) chooses or unchooses a row, a chosen row shows ✓.
 */
public class ShareContactorAdapter extends AddLinksListAdapter {
	private List<ShareContactor> mChosen = new ArrayList<ShareContactor>();

	public ShareContactorAdapter(Context context) {
		super(context);
	}

	public void toggle(ShareContactor item) {
		if (!mChosen.remove(item)) {
			mChosen.add(item);
		}
		notifyDataSetChanged();
	}

	public List<ShareContactor> getChosen() {
		return mChosen;
	}

	@Override
	void initAction(ShareContactor item, int index, ViewModel vm) {
		vm.getViewForResTv(R.id.tvArray).setText(mChosen.contains(item) ? "✓" : "");
	}
}
