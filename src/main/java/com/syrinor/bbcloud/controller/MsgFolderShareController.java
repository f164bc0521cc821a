/*
 * Shows a message about a shared folder, and shows the buttons to open it once the server answers
 * the permission request. The constructor fills the title bar and the views from the message, then
 * reqPermission asks the server for the user's permission on that folder. A successful reply
 * reveals llButtons and stores the numeric permission on the message. Without a network, a delayed
 * handler message shows a connection hint instead.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;
import com.syrinor.yyt.R;

public class MsgFolderShareController extends BaseController implements ContentView,
			FindView,View.OnClickListener,MyHandler.HandleMessageListener{

	private static final String TAG = MsgFolderShareController.class.getSimpleName();
	
	/**
	 * The message must not be null, because the constructor reads its fields at once.
	 */
	private ZCYXMessage mMsg = null;
	
	@Resize(enable=true,id=R.id.ilHeader)
	private View ilHeader;
	private XBaseTitleBar titlebar;
	
	@Resize(enable=true,id=R.id.ivIcon)
	private ImageView ivIcon;
	@Resize(enable=true,id=R.id.tvMsgTitle,textEnable=true)
	private TextView tvMsgTitle;
	@Resize(enable=true,id=R.id.tvDesp,textEnable=true)
	private TextView tvDesp;
	@Resize(enable=true,id=R.id.tvTime,textEnable=true)
	private TextView tvTime;
	
	@Resize(enable=true,id=R.id.tvEnterFolder,textEnable=true,onClick=true)
	private TextView tvEnterFolder;
	@Resize(enable=true,id=R.id.llButtons)
	private View llButtons;

	
	public MsgFolderShareController(Activity act,ZCYXMessage msg) {
		super(act);
		this.mMsg = msg;
		this.act = act;
		setContentView(R.layout.msg_folder_share_controller);
		LayoutUtils.reSize(act, this);
		initTitleBar();
		initViews();
		reqPermission();
	}
	
	private void initTitleBar(){
		titlebar = new XBaseTitleBar(act, ilHeader);
		titlebar.setTitleText(mMsg.Title);
		titlebar.setIconVisible(XBaseTitleBar.BACK_VISIBLE);
		titlebar.addClickCallBack(mTitleBarCallBack);
	}

	
	private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {
		@Override
		public void onCallBack(View v) {
			act.finish();
		}
	};

	public void initViews(){
		ivIcon.setImageResource(getImageIcon(mMsg));
		tvMsgTitle.setText(mMsg.Title);
		// The source name and the description are joined with no separator.
		tvDesp.setText(mMsg.SourceName + mMsg.Descrtion);
		tvTime.setText(DateUtil.date2Y_M_d_H_m_s(mMsg.getDate()));
	}
	
	/**
	 * Type 4 messages get the folder icon; any other type picks its icon from the title text.
	 */
	protected int getImageIcon(ZCYXMessage data) {
		if (data.TaskType == 4) {
			return FileDrawbleParse.getResByName("dir", 1);
		}
		return FileDrawbleParse.getResByName(data.Title, -1);
	}
	
	@Override
	public View getContent() {
		return super.getContentView();
	}

	@Override
	public void onResume(){
		
	}
	
	@Override
	public View IfindView(int id) {
		return super.getContentView().findViewById(id);
	}
	
	
	
	MyHandler mHandler = null;
	private MyHandler getHander(){
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		return mHandler;
	}
	
	/**
	 * Called once, from the constructor. When offline, message 0 is posted after 4000 ms and
	 * handled as a connection error.
	 */
	void reqPermission(){
		if (NetChecker.getInstance().isNetworkAvailable(act)) {
			HttpRequestUtils.getInstance().request(act,buildBag().addTag(TAG), mPermissionCallBack, null,null, false);
		}else{
			getHander().sendEmptyMessageDelayed(0, 4000);
		}
	}
	
	private RequestCallBack<String> mPermissionCallBack = new RequestCallBack<String>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onResult(String response) {
			llButtons.setVisibility(View.VISIBLE);
			// The body must be a plain decimal integer; anything else makes Integer.parseInt throw
			// NumberFormatException.
			mMsg.Permission = Integer.parseInt(response);
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			setOnNetRequested();
			// A 404 status is shown as a no-permission hint, and other errors show the server's
			// message; in both cases the buttons stay hidden.
			ToastUtil.toast(error.getStatuCode() == 404 ?
					"请确认您有权限访问此文件夹" : error.getErrorMsg());
		}
	};

	protected ReqBag buildBag() {
		String url = ServerInfo.GET_PERMISSION;
		// Fills the endpoint template from the message, e.g. TreeId 12 and FolderId 34 replace
		// {rootFolderId} and {folderId} with 12 and 34.
		url = url.replace("{rootFolderId}", mMsg.TreeId +"");
		url = url.replace("{folderId}", mMsg.FolderId + "");

		return new RawPostReqBag(url, null, String.class,0).addHeader(new SessionKeyParser());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvEnterFolder:
			// Opens the folder with argument 1, then finishes this screen so it does not stay
			// behind the folder.
			MainFolderAct.start(act,mMsg.convert2ZCYXFolder(),mMsg.getSpace(),1);
			act.finish();
			break;
		}
		
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message is treated as the offline case from reqPermission, whatever its code.
		ToastUtil.toast("请检查网络连接");
		setOnNetRequested();
	}
}
