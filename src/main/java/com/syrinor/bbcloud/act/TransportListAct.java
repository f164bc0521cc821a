package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.syrinor.bbcloud.adapter.MainRightUploadAdapter;
import com.syrinor.bbcloud.adapter.OfflineAdapter;
import com.syrinor.bbcloud.broadcast.UploadReceiver;
import com.syrinor.bbcloud.broadcast.UploadReceiverHandler;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.yyt.R;

/**
 * 传输列表 (from the 更多 tab): the upload queue in MainRightUploadAdapter, whose row buttons
 * retry, move to the front, cancel or delete, and the offline items in OfflineAdapter, one
 * TransportTabItem tab each. Upload broadcasts update the rows while the screen is open.
 */
public class TransportListAct extends BaseActivity implements View.OnClickListener,
		UploadReceiverHandler {
	private ListView lvTransport;
	private View tabUpload;
	private View tabOffline;
	private View llUploadButtons;
	private MainRightUploadAdapter mUploadAdapter;
	private OfflineAdapter mOfflineAdapter;
	private UploadReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_list);
		XBaseTitleBar titlebar = new XBaseTitleBar(this, findViewById(R.id.ilHeader));
		titlebar.setTitleText("传输列表");
		titlebar.setAddIconVisible(false);
		titlebar.setMenuIconVisible(false);
		titlebar.addClickCallBack(new XTitleBarClickCallBack() {
			@Override
			public void onCallBack(View v) {
				if (v.getId() == R.id.llBack) {
					finish();
				}
			}
		});
		lvTransport = (ListView) findViewById(R.id.lvTransport);
		tabUpload = findViewById(R.id.tabUpload);
		tabOffline = findViewById(R.id.tabOffline);
		llUploadButtons = findViewById(R.id.llUploadButtons);
		tabUpload.setOnClickListener(this);
		tabOffline.setOnClickListener(this);
		findViewById(R.id.tvClearDone).setOnClickListener(this);
		findViewById(R.id.tvClearAll).setOnClickListener(this);

		mUploadAdapter = new MainRightUploadAdapter(this, DaoFactory.getUploadDao().getAll());
		// TODO #7: the offline items.
		mOfflineAdapter = new OfflineAdapter(this);
		showTab(true);

		mReceiver = new UploadReceiver(this);
		mReceiver.regist(this);
	}

	private void showTab(boolean upload) {
		tabUpload.setSelected(upload);
		tabOffline.setSelected(!upload);
		lvTransport.setAdapter(upload ? mUploadAdapter : mOfflineAdapter);
		llUploadButtons.setVisibility(upload ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tabUpload:
				showTab(true);
				break;
			case R.id.tabOffline:
				showTab(false);
				break;
			case R.id.tvClearDone:
				// The adapter empties the whole list; the unfinished items come back from the table.
				mUploadAdapter.cancelAll(true);
				reload();
				break;
			case R.id.tvClearAll:
				UploadService.cancelAll(this);
				mUploadAdapter.cancelAll();
				break;
			default:
				break;
		}
	}

	private void reload() {
		mUploadAdapter.setDatas(DaoFactory.getUploadDao().getAll(), true);
	}

	/**
	 * 4 is progress; 5 (queued) and 6 (missing file, its row deleted) change the rows, so the list
	 * is read again; any other value is the item's new status.
	 */
	@Override
	public void onReceiveUpload(UploadFile item, int statu) {
		switch (statu) {
			case 4:
				mUploadAdapter.updateProgress(item);
				break;
			case 5:
			case 6:
				reload();
				break;
			default:
				item.statu = statu;
				mUploadAdapter.updateStatu(item);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		mReceiver.unRegist(this);
		super.onDestroy();
	}
}
