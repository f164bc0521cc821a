/*
 * Plays a list of audio files one at a time. onCreate reads the list and start index from the
 * intent, and loadPlayerInfo stops playback, shows the track name and asks a ViewAction to fetch
 * the file. The file comes back as a sync download broadcast, and when it is the current track
 * playMusic attaches the listener and starts it. The listener drives the seek bar and advances on
 * completion, as the next button does. The player is destroyed on the title-bar back action and
 * again in onDestroy.
 */
package com.syrinor.bbcloud.act;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.adapter.MediaAdapter;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.broadcast.SyncReceiverHandler;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.media.IPlayer;
import com.syrinor.bbcloud.media.MusicPlayer;
import com.syrinor.bbcloud.media.PlayerListener;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.sync.SyncReceiverRegisterImpl;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

/**
 * 音频播放
 */
public class MediaAct extends MainActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, SyncReceiverHandler, SyncReceiverRegisterImpl {
	@Resize(id = R.id.lvList)
	private ListView lvList;
	@Resize(enable = true, id = R.id.tvName, textEnable = true)
	private TextView tvName;
	@Resize(enable = true, id = R.id.ivPause, onClick = true)
	private ImageView ivPause;
	@Resize(enable = true, id = R.id.ivNext, onClick = true)
	private ImageView ivNext;
	@Resize(id = R.id.sbProgress)
	private SeekBar sbProgress;
	private MediaAdapter mAdapter;
	/**
	 * Tracks passed in list_datas; mIndex points at the one being loaded or played.
	 */
	List<ZCYXFile> mDatas = null;
	private int mIndex = 0;
	@Resize(enable = true, id = R.id.ilHeader)
	private View ilHeader;
	private XBaseTitleBar titlebar;
	private XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {

		@Override
		public void onCallBack(View v) {
			mediaPlayer.destory();
			finish();
		}
	};
	private HttpAction mViewAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDatas = (List<ZCYXFile>) getIntent().getSerializableExtra("list_datas");
		// Start position from the data extra, 0 if missing; an empty or missing list closes the
		// screen before any layout is set.
		int index = getIntent().getIntExtra("data", 0);
		if (Utils.isListEmpty(mDatas)) {
			ToastUtil.toast("参数丢失，请重试");
			finish();
			return;
		}
		setContentView(R.layout.media_act);
		LayoutUtils.reSize(this, this);
		initTitleBar();
		mAdapter = new MediaAdapter(this, mDatas);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(this);
		registSyncBroadCast();
		loadPlayerInfo(index);
	}

	private void initTitleBar() {
		titlebar = new XBaseTitleBar(this, ilHeader);
		titlebar.setTitleText("音频播放");
		titlebar.setIconVisible(XBaseTitleBar.BACK_VISIBLE);
		titlebar.addClickCallBack(mTitleBarCallBack);
	}

	private void loadPlayerInfo(int position) {
		// Playback stops before every load, so past the last track it just stops: with three
		// tracks at index 2, next asks for 3, nothing is loaded and mIndex stays 2.
		mediaPlayer.stop();
		ivPause.setImageResource(R.drawable.icon_pause);
		if (position < mDatas.size()) {
			mIndex = position;
			ZCYXFile mediaSrc = mDatas.get(position);
			tvName.setText(mediaSrc.Filename);
			viewFile(mediaSrc);
		}
	}

	protected void viewFile(Object item) {
		if (mViewAction == null) {
			mViewAction = new ViewAction(this, this);
		}
		mViewAction.onAction(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		loadPlayerInfo(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivPause: {
				// When playing, it pauses and shows icon_pause; otherwise rePlay resumes playback
				// and shows icon_playing.
				if (mediaPlayer.isPlaying()) {
					ivPause.setImageResource(R.drawable.icon_pause);
					mediaPlayer.pause();
				}
				else {
					ivPause.setImageResource(R.drawable.icon_playing);
					mediaPlayer.rePlay();
				}
			}
			break;
			case R.id.ivNext:
				loadPlayerInfo(mIndex + 1);
				break;
		}
	}

	SyncReceiver receiver = null;

	void registSyncBroadCast() {
		if (receiver == null) {
			receiver = new SyncReceiver(this);
		}
		receiver.regist(this);
	}

	@Override
	protected void onDestroy() {
		unRegistSyncBroadCast();
		mediaPlayer.destory();
		super.onDestroy();
	}

	private void unRegistSyncBroadCast() {
		if (receiver != null) {
			receiver.unRegist(this);
			receiver = null;
		}
	}

	private IPlayer mediaPlayer = new MusicPlayer();
	/**
	 * Attached in playMusic before each play; completion loads the next track, so a list plays
	 * through to its end.
	 */
	PlayerListener mPlayerListener = new PlayerListener() {

		@Override
		public void onProgress(int progress) {
			sbProgress.setProgress(progress);
		}

		@Override
		public boolean onMediaError(MediaPlayer mp, int what, int extra) {
			ToastUtil.toast("播放出错，请重试");
			return false;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			loadPlayerInfo(mIndex + 1);
		}

		@Override
		public void onPrepared(int duration) {
			sbProgress.setMax(duration);
			ivPause.setImageResource(R.drawable.icon_playing);
		}
	};

	@Override
	public void onReceiveSync(int syncType, int syncTaskId, int syncKey, boolean isDownload,
							  boolean singleTaskFinish, boolean allTaskFinish, Object data) {
		// Only a task id 1 download is considered for playback, and only when it equals the
		// current track; other download events just update progress.
		if (isDownload && data instanceof ZCYXFile && syncTaskId == 1) {
			ZCYXFile file = (ZCYXFile) data;
			if (file.isBroken) {
				ToastUtil.toast(getResources().getString(R.string.download_file_broken));
			}
			else if (file.equals(mDatas.get(mIndex))) {
				// A track left before its download finished is not played.
				playMusic(file.getPath());
			}
			dismissDialog();
		}
		else if (isDownload && data instanceof ZCYXFile) {
			updateProgress((ZCYXFile) data);
		}
	}

	private void playMusic(String path) {
		mediaPlayer.setPlayerListener(mPlayerListener);
		mediaPlayer.play(path);
		ivPause.setImageResource(R.drawable.icon_pause);
	}
}
