package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrinor.bbcloud.act.MediaAct;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The audio player as ZCYXActUtil.openZCYXFile starts it: the folder's audio files as "list_datas",
 * the tapped one's index as "data" (我的文档/录音 of the seed, and a broken file). The tracks are
 * already downloaded, so ViewAction hands them over at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActTest extends AppTestSupport {
	private MediaPlayer player;
	private ShadowMediaPlayer shadowPlayer;

	/** A downloaded track; duration 0 makes one the player can't open. */
	private ZCYXFile track(int fileId, String name, int duration) throws IOException {
		ZCYXFile f = new ZCYXFile();
		f.FileId = fileId;
		f.TreeId = 2;
		f.Filename = name;
		File local = new File(f.getPath());
		local.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(local);
		out.write(name.getBytes("UTF-8"));
		out.close();
		DataSource source = DataSource.toDataSource(local.getAbsolutePath());
		if (duration > 0) {
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
		} else {
			ShadowMediaPlayer.addException(source, new IOException("not audio"));
		}
		return f;
	}

	private MediaAct open(ArrayList<ZCYXFile> list) {
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player = created;
				shadowPlayer = shadow;
			}
		});
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaAct.class);
		intent.putExtra("list_datas", list);
		intent.putExtra("data", 0);
		return Robolectric.buildActivity(MediaAct.class, intent).setup().get();
	}

	private static String name(MediaAct act) {
		return ((TextView) act.findViewById(R.id.tvName)).getText().toString();
	}

	@Test
	public void playsPausesSkipsAdvancesAndReleases() throws Exception {
		ArrayList<ZCYXFile> list = new ArrayList<ZCYXFile>();
		list.add(track(202, "晨会.mp3", 60000));
		list.add(track(203, "周会.mp3", 2000));
		list.add(track(204, "损坏.mp3", 0));
		final MediaAct act = open(list);
		final SeekBar seek = (SeekBar) act.findViewById(R.id.sbProgress);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return seek.getProgress() >= 1000;
			}
		});
		assertEquals("晨会.mp3", name(act));
		assertEquals(60000, seek.getMax());
		assertTrue(player.isPlaying());

		act.findViewById(R.id.ivPause).performClick();
		assertTrue(!player.isPlaying());
		act.findViewById(R.id.ivPause).performClick();
		assertTrue(player.isPlaying());

		act.findViewById(R.id.ivNext).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.isPlaying() && seek.getMax() == 2000;
			}
		});
		assertEquals("周会.mp3", name(act));
		// At its end the second track gives way to the third, which the player can't open.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "播放出错，请重试".equals(lastToast());
			}
		});
		assertEquals("损坏.mp3", name(act));

		act.findViewById(R.id.llBack).performClick();
		assertTrue(act.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowPlayer.getState());
	}

	@Test
	public void emptyPlaylistIsRefused() throws Exception {
		MediaAct act = open(new ArrayList<ZCYXFile>());
		assertTrue(act.isFinishing());
		assertEquals("参数丢失，请重试", lastToast());
	}
}
