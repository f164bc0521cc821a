/*
 * Binds a progress icon, a hint text and a spinner inside a given root view to a list of
 * restrictions fetched over HTTP. onRefresh posts a session-keyed request to the configured URL,
 * and the callback moves switchViewState through loading (0), list (1), empty (2) and error (-1).
 * A non-empty result is sorted by Id and its Name values fill the spinner adapter, while mDatas
 * keeps the same sorted order so getSelectedItem can map the spinner position back to a
 * restriction. Tapping the hint retries only after an error, and onDestory detaches the adapter
 * and clears the held list.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.Restriction;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PolicyDropDown<T extends Restriction> implements FindView, View.OnClickListener {

	private String TAG = "";
	private String requestUrl = "";

	private View mRootView;
	private PolicyDropDownAdapter mAdapter;
	private Activity mActivity;
	/**
	 * Starts at a value that no state uses, so the first switchViewState call always updates the
	 * views.
	 */
	private int statu = Integer.MIN_VALUE;
	/**
	 * Every request from onRefresh uses this callback, and its hooks decide which of the progress
	 * icon, hint or spinner is visible.
	 */
	private RequestCallBack<List<T>> mRequestCallBack = new RequestCallBack<List<T>>() {

		@Override
		public void onStart() {
			switchViewState(0);
		}

		@Override
		public void onResult(List<T> response) {
			// An empty response shows the empty hint and forgets the restrictions loaded before, so
			// getSelectedItem returns null; the old adapter stays set.
			boolean isListEmpty = Utils.isListEmpty(response);
			switchViewState(isListEmpty ? 2 : 1);
			if (!isListEmpty) {
				setData2Adapter(response);
			} else {
				mDatas.clear();
			}
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			// State -1 shows the hint, which onClick treats as a retry button.
			switchViewState(-1);
			error.printStackTrace();
		}
	};

	private List<T> mDatas = new ArrayList<T>();

	/**
	 * Handed to RawPostReqBag with each request as the type of the response.
	 */
	private Type mType;

	private Animation mProgressAnim;

	public PolicyDropDown(Activity context, View rootView, String tag, String url, Type type) {
		mActivity = context;
		mRootView = rootView;
		TAG = tag;
		requestUrl = url;
		mType = type;
		// reSize fills the @Resize fields through IfindView, which reads mRootView, so the root
		// view must be assigned first and ivProgress can only be used after this call.
		LayoutUtils.reSize(context, this);
		mProgressAnim = AnimationUtils.loadAnimation(context, R.anim.login_btn_rotate);
		ivProgress.setAnimation(mProgressAnim);
	}

	/**
	 * onClick = true routes taps on the hint to onClick below.
	 */
	@Resize(onClick = true, id = R.id.tvNoDataHint, enable = true)
	protected TextView tvNoDataHint;
	@Resize(enable = true, id = R.id.ivProgress)
	protected ImageView ivProgress;
	@Resize(id = R.id.spDropdown)
	protected Spinner spList;

	/**
	 * A call with the current state does nothing, so a second onStart while loading does not
	 * restart the animation.
	 */
	private void switchViewState(int statu) {
		if (this.statu != statu) {
			switch (statu) {
			case -1:
				mProgressAnim.cancel();
				ivProgress.setVisibility(View.GONE);
				tvNoDataHint.setVisibility(View.VISIBLE);
				tvNoDataHint.setText("加载失败，点击重试");
				spList.setVisibility(View.GONE);
				break;
			case 0:
				ivProgress.setVisibility(View.VISIBLE);
				mProgressAnim.startNow();
				tvNoDataHint.setVisibility(View.GONE);
				spList.setVisibility(View.GONE);
				break;
			case 1:
				mProgressAnim.cancel();
				ivProgress.setVisibility(View.GONE);
				tvNoDataHint.setVisibility(View.GONE);
				spList.setVisibility(View.VISIBLE);
				break;
			case 2:
				mProgressAnim.cancel();
				ivProgress.setVisibility(View.GONE);
				tvNoDataHint.setVisibility(View.VISIBLE);
				tvNoDataHint.setText("暂无限制");
				spList.setVisibility(View.GONE);
				break;
			}
			this.statu = statu;
		}
	}

	public void onRefresh() {
		// The TAG given at construction is attached to every request.
		HttpRequestUtils.getInstance().request(mActivity, buildReqBag().addTag(TAG), mRequestCallBack);
	}

	private ReqBag buildReqBag() {
		return new RawPostReqBag(requestUrl, null, mType, 0).addHeader(new SessionKeyParser());
	}

	private void setData2Adapter(List<T> datas) {
		// The response list itself is kept and sorted in place, and an empty response or onDestory
		// later clears it.
		mDatas = datas;
		Collections.sort(mDatas, new Comparator<Restriction>() {

			@Override
			public int compare(Restriction lhs, Restriction rhs) {
				// Orders by ascending Id; when either element is null the comparator returns 1.
				int result = 1;
				if (lhs != null && rhs != null) {
					if (lhs.Id <= rhs.Id) {
						result = 0;
						if (lhs.Id < rhs.Id) {
							result = -1;
						}
					}
				}
				return result;
			}
		});
		// Names are added in sorted order, so spinner position i names mDatas.get(i).
		List<String> list = new ArrayList<String>();
		for (T restri : mDatas) {
			list.add(restri.Name);
		}
		mAdapter = new PolicyDropDownAdapter(mActivity, list);
		spList.setAdapter(mAdapter);
	}

	static class PolicyDropDownAdapter extends XBaseAdapter<String> {

		public PolicyDropDownAdapter(Context context, List<String> datas) {
			super(context, datas);
		}

		@Override
		protected void bindData(String data, int position, ViewModel vm) {
			vm.getViewForResTv(android.R.id.text1).setText(data);
		}

		@Override
		protected void initContentView(ViewModel vm) {
			LayoutUtils.setTextSizeForSp(vm.getViewForResTv(android.R.id.text1));
		}

		@Override
		protected int getLayout(int position) {
			return R.layout.dropdown_item;
		}
	};

	@Override
	public View IfindView(int id) {
		return mRootView.findViewById(id);
	}

	public T getSelectedItem() {
		int selectedIndex = spList.getSelectedItemPosition();
		// Returns null when nothing is selected (position -1) or when the position is past the
		// current list, for example after an empty response cleared it.
		return selectedIndex > -1 && mDatas != null && selectedIndex < mDatas.size() ?
				mDatas.get(selectedIndex) : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNoDataHint:
			// The hint is also visible in the empty state (2), but taps there are ignored.
			if (statu == -1) {
				onRefresh();
			}
			break;
		}

	}

	public void onDestory() {
		spList.setAdapter(null);
		if (mDatas != null) {
			mDatas.clear();
		}
	}

}
