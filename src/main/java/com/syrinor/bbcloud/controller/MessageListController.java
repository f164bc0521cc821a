/*
 * Shows the message inbox as a pull-to-refresh list with a type filter menu and per-row actions.
 * Loading goes through LocalDataHelper: onPullDownToRefresh starts a load unless one is already
 * running. The result comes back through onGetData to setOnNetResult, which stores the full list
 * in mDatas and re-applies the current filter. Opening a message or marking it read resets its
 * unread count and asks MainIndexAct to lower the badge; deleting lowers it only for an unread
 * message. New messages reload the list at once while the screen is visible, or on the next
 * onResume through hasDataChanged when it is paused.
 */
package com.syrinor.bbcloud.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrinor.bbcloud.MorePopWindow;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.MessageAdapter;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.http.DelMsgAction;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.local.LocalDataHelper;
import com.syrinor.bbcloud.local.MessageGenerator;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.window.MessageBottomPopwin;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListController extends BaseController implements
		ContentView,FindView,AdapterView.OnItemClickListener,View.OnClickListener{

	@Resize(id=R.id.listview)
	private PullToRefreshListView mPull2RefreshList;
	@Resize(id=R.id.hintView,onClick=true)
	private HintView hintView;
	private ListView listview;
	private MessageAdapter mAdapter;

	private HintViewController mHintController;
	private MainIndexAct mActivity;
	/**
	 * Holds the full, unfiltered result of the last load; the type filters select from this list,
	 * not from what the adapter shows.
	 */
	List<ZCYXMessage> mDatas = null;
	/**
	 * Set by onReceiveMsg while paused and consumed by onResume.
	 */
	private boolean hasDataChanged = false;
	
	private MorePopWindow mPopMenu;
	
	private int[] mFilterValues;
	private String[] mFilterNames;
	private int mFilterSize;
	

	public MessageListController(MainIndexAct activity) {
		super(activity);
		this.mActivity = activity;
		setContentView(R.layout.message_list);
		LayoutUtils.reSize(activity, this);
		initViews();
		initFilters();
	}
	
	private void initViews(){
		listview = mPull2RefreshList.getRefreshableView();
		mPull2RefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mAdapter = new MessageAdapter(act);
		listview.setAdapter(mAdapter);
		mPull2RefreshList.setOnRefreshListener(mRefreshListener);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(mRowMenuListener);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(true);
		mHintController = new HintViewController(mPull2RefreshList, hintView);
		// Starts the first load straight away, so the list fills without a pull gesture.
		mRefreshListener.onPullDownToRefresh(null);
	}

	// first entry shows all messages, last entry marks all as read
	private void initFilters(){
		List<CustomizationInfos.MsgOption> opts = CustomizationManager.getInstance().getMsgOptions();
		// Two fixed entries are added around the custom options. For example, 3 options give a
		// size of 5: index 0 is all messages, 1 to 3 are the option types and 4 is mark-all-read.
		// With no options the size is 2.
		mFilterSize = opts == null ? 0 :opts.size();
		mFilterSize += 2;
		mFilterNames = new String[mFilterSize];
		mFilterValues = new int[mFilterSize];
		
		int k = 0;
		mFilterNames[k] = "全部消息";
		mFilterValues[k] = 0;
		k++;
		
		if (opts != null) {
			for (CustomizationInfos.MsgOption opt : opts) {
				mFilterNames[k] = opt.Text;
				mFilterValues[k] = opt.Type;
				k++;
			}
		}
		mFilterNames[k] = "全部已读";
		// This value is not read, because onFilterItem handles the last index before it looks in
		// mFilterValues.
		mFilterValues[k] = 0;
	}
	
	private int mFilterIndex = 0;

	/**
	 * The filter menu (the tab's title bar menu), below the given view.
	 */
	public void showPopMenu(View anchor) {
		if (mPopMenu == null) {
			// Built once, with this passed as listener; onItemClick treats clicks on rlMoreItem
			// views as filter choices and uses the row position directly as the filter index.
			mPopMenu = new MorePopWindow(act, this, mFilterNames, new int[mFilterSize]);
		}
		mPopMenu.show(anchor);
	}

	private MessageBottomPopwin mRowMenu;

	// A long press on a row offers 标记已读 (action 14) and 删除消息 (action 7).
	private AdapterView.OnItemLongClickListener mRowMenuListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
			// Row positions run one ahead of the adapter because of a header row, so pos - 1 is
			// the adapter index; the delete branch below uses the same offset.
			mRowMenu = MessageBottomPopwin.init(act, mRowMenu, mAdapter.getItem(pos - 1));
			mRowMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> menu, View item, int which, long itemId) {
					mRowMenu.dismiss();
					// Any menu item other than action 7 is handled as mark-read.
					if (((PopItem) menu.getItemAtPosition(which)).mAction == 7) {
						reqDelMsg(pos - 1);
					} else {
						markReaded(mRowMenu.getActionFile());
					}
				}
			});
			mRowMenu.show(view);
			return true;
		}
	};

	private void markReaded(ZCYXMessage msg) {
		// Messages that are already read are skipped, so each message lowers the badge at most
		// once.
		if (msg.size > 0) {
			msg.size = 0;
			DaoFactory.getMessageDao().resetSize(msg);
			mActivity.decreaseMsgSizeOnView();
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void setOnNetResult(List<ZCYXMessage> data) {
		mDatas = data;
		onFilterItem(mFilterIndex);
		setOnNetRequested();

		mPull2RefreshList.onRefreshComplete();
		// Empty versus success is judged on the unfiltered data, so a filter that matches nothing
		// still shows the list rather than the empty hint.
		if (Utils.isListEmpty(data)) {
			mHintController.onEmpty();
		} else {
			mHintController.onSuccess();
		}
	}
	
	private LocalDataHelper localData =  null;
	private LocalDataHelper getLocalDataHelper(){
		if (localData == null) {
			localData = new LocalDataHelper(new MessageGenerator()) {
				
				@SuppressWarnings("unchecked")
				@Override
				protected void onGetData(Object data,int why) {
					setOnNetResult((List<ZCYXMessage>) data);
				}
			};
		}
		return localData;
	}
	
	private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Does nothing while a load is running; setOnNetResult clears the flag through
			// setOnNetRequested.
			if (!checkIsRequesting()) {
				setOnNetRequesting();
				getLocalDataHelper().notifyToGetData(1);
				mHintController.onLoading();
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
		}

	};
	
	@Override
	public void onResume(){
		super.onResume();
		// Messages that arrived while paused trigger one reload here; the flag is cleared either
		// way.
		if (hasDataChanged) {
			mRefreshListener.onPullDownToRefresh(null);
		}
		hasDataChanged = false;
		// Removes the JPush notifications from the tray once the inbox is shown.
		JPushInterface.clearAllNotifications(act);
	}
	
	public void onReceiveMsg() {
		if (!isOnPause()) {
			mRefreshListener.onPullDownToRefresh(null);
		}else {
			hasDataChanged = true;
		}
	}
	
	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		final ZCYXMessage msg;
		switch (view.getId()) {
		case R.id.rlMoreItem:
			mPopMenu.dismiss();
			onFilterItem(pos);
			break;
		default:
			msg= mAdapter.getItem(pos-1);
			// Records the old state before resetting it, so only a message that was unread lowers
			// the badge.
			boolean isReaded = msg.size == 0;
			msg.size = 0;
			DaoFactory.getMessageDao().resetSize(msg);
			
			if (!isReaded) {
				mActivity.decreaseMsgSizeOnView();
			}
			
			mAdapter.notifyDataSetChanged();
			onItemClickJump(msg);
			break;
		}
	}
	
	private void onFilterItem(int pos){
		mFilterIndex = pos;
		List<ZCYXMessage> mfilterMsgs = null;
		if (pos == 0) {
			mfilterMsgs = mDatas;
		}else if (pos == mFilterSize - 1) {
			mFilterIndex = 0;
			onFilterReaded();
		}else {
			mfilterMsgs = onFilterType(mFilterValues[pos]);
		}
		mAdapter.setDatas(mfilterMsgs,true);
	}

	private void onFilterReaded() {
		// Marks every stored message read, reloads the list and reports 0 to the activity through
		// onReceiveMessageUpdate.
		DaoFactory.getMessageDao().updateAll2Readed();
		mRefreshListener.onPullDownToRefresh(null);
		mActivity.onReceiveMessageUpdate(0);
	}
	
	private List<ZCYXMessage> onFilterType(int type){
		List<ZCYXMessage> ret = new ArrayList<ZCYXMessage>();
		for (ZCYXMessage msg: mDatas) {
			if (msg.TaskType == type) {
				ret.add(msg);
			}
		}
		return ret;
	}
	
	private void onItemClickJump(ZCYXMessage msg){
		// Task types 1, 2 and 4 open the shared-folder screen for a result, with the whole message
		// in the data extra; every other type opens its SourceUrl in WebActivity.
		switch (msg.TaskType) {
		case 1:
		case 2:
		case 4:
			Intent intent = new Intent(act, MsgFolderShareActivity.class);
			intent.putExtra("data", msg);
			act.startActivityForResult(intent,MsgFolderShareActivity.VIEW_SHARE_FOLDER_REQ_CODE);
			break;
		default:
			WebActivity.start(act, msg.Title, CustomizationManager.getLocalUrl(msg.SourceUrl), msg.toString(),true);
			break;
		}
	}
	
	private HttpAction mDelAction = null;
	protected void reqDelMsg(int targetPos) {
		// The delete action is created once and reused. Its callback removes the item from the
		// adapter and lowers the badge only when that item was still unread.
		if (mDelAction == null) {
			mDelAction = new DelMsgAction(mActivity, mActivity, new DelMsgAction.DelCallBack() {
				@Override
				public void onDel(ZCYXMessage item) {
					mAdapter.removeData(item,true);
					if (item.size > 0 && mActivity != null) {
						mActivity.decreaseMsgSizeOnView();
					}
				}
			});
		}
		mDelAction.onAction(mAdapter.getItem(targetPos));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hintView:
			// Tapping the hint reloads unless the hint already shows a load in progress.
			if ( hintView.getStatus() != HintView.STATUS_LOADING) {
				mRefreshListener.onPullDownToRefresh(null);
			}
			break;
		}
	}
}
