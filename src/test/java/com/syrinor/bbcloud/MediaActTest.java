/*
 * Drives the audio player through Robolectric along the path a user takes. openPlayer signs in,
 * opens the recordings folder, taps the first track, runs the sync service so the track downloads,
 * then builds MediaAct from the intent the folder screen started. A ShadowMediaPlayer create
 * listener stores the newest MediaPlayer and its shadow in fields, so the tests can check playing
 * state and release. Each local file path gets its own duration or exception, so the seek bar's
 * maximum shows which track is loaded. The tests cover the controls, advancing into an unplayable
 * track, release on back, and an empty playlist.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MediaAct;
import com.syrinor.bbcloud.broadcast.SyncReceiver;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.VirtualFilePathUtil;
import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The audio player, opened from 我的文档/录音 as the personal user: each track is downloaded from
 * the stand-in server when it comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActTest extends AppTestSupport {
	/**
	 * Written by the create listener in openPlayer with each new player, so after a skip it refers
	 * to the player of the current track.
	 */
	private MediaPlayer player;
	private ShadowMediaPlayer shadowPlayer;

	/**
	 * Media info and exceptions are matched by this path, so it must equal where a synced file
	 * lands: local("202/晨会.mp3") gives the sync dir + "/2/202/晨会.mp3".
	 */
	private static DataSource local(String fileIdAndName) {
		return DataSource.toDataSource(VirtualFilePathUtil.getSyncDir() + "/2/" + fileIdAndName);
	}

	private static String text(MediaAct act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the row at position is laid out with the expected title and the folder screen is
	 * not busy, then clicks it; a click made earlier could hit a stale row or be dropped during an
	 * action.
	 */
	private static void tapRow(final MainFolderAct folder, final int position, final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) folder.getCurrentView().findViewById(R.id.lvFolder);
				shadowOf(lv).populateItems();
				TextView tv = lv.getChildCount() <= position ? null
						: (TextView) lv.getChildAt(position).findViewById(com.syrinor.bbcloud.R.id.title);
				if (tv == null || !title.equals(tv.getText().toString()) || folder.isActioning()) {
					return false;
				}
				lv.performItemClick(lv.getChildAt(position), position, position);
				return true;
			}
		});
	}


	/** Opens 晨会.mp3 of 我的文档/录音 from the 文件 tab: the player on the folder's tracks. */
	private ActivityController<MediaAct> openPlayer() throws Exception {
		// The 60000 ms and 2000 ms durations differ so the seek bar's max tells the two tracks
		// apart.
		ShadowMediaPlayer.addMediaInfo(local("202/晨会.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(local("203/周会.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player = created;
				shadowPlayer = shadow;
			}
		});
		MainIndexAct main = loginToMain(PERSONAL_USER, PERSONAL_PASSWORD);
		// Waits for exactly one root folder before populating, so row 0 is that folder and not a
		// placeholder.
		main.findViewById(R.id.rb3).performClick();
		final ListView roots = (ListView) main.findViewById(R.id.lvRootFolders);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return roots.getAdapter() != null && roots.getAdapter().getCount() == 1;
			}
		});
		shadowOf(roots).populateItems();
		roots.performItemClick(roots.getChildAt(0), 0, 0);
		final MainFolderAct folder = next(main, MainFolderAct.class);
		// Row 1 of the root is the recordings folder; row 0 inside it is the first track.
		tapRow(folder, 1, "录音");
		tapRow(folder, 0, "晨会.mp3");
		// The player is started only once the track has been downloaded, hence the wait for a
		// started activity.
		runSyncService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(folder).peekNextStartedActivity() != null;
			}
		});
		return Robolectric.buildActivity(MediaAct.class, shadowOf(folder).getNextStartedActivity()).setup();
	}

	@Test
	public void playsPausesSkipsAdvancesAndReleases() throws Exception {
		// A third file in the same folder whose downloaded copy makes the player throw, so
		// auto-advance reaches a failure.
		addServerFile(204, 2, 22, "损坏.mp3", 2, "不是音频");
		ShadowMediaPlayer.addException(local("204/损坏.mp3"), new IOException("not audio"));
		final MediaAct act = openPlayer().get();

		final SeekBar seek = (SeekBar) act.findViewById(R.id.sbProgress);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Progress of at least 1000 on the 60000 ms track shows playback is moving, not
				// merely prepared.
				return seek.getProgress() >= 1000;
			}
		});
		assertEquals("晨会.mp3", text(act, R.id.tvName));
		assertEquals(60000, seek.getMax());
		// ivPause toggles: the first click pauses, the second resumes.
		act.findViewById(R.id.ivPause).performClick();
		assertTrue(!player.isPlaying());
		act.findViewById(R.id.ivPause).performClick();
		assertTrue(player.isPlaying());

		act.findViewById(R.id.ivNext).performClick();
		// The next track must be downloaded before it can play; a max of 2000 confirms the second
		// track was loaded.
		runSyncService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.isPlaying() && seek.getMax() == 2000;
			}
		});
		assertEquals("周会.mp3", text(act, R.id.tvName));
		// At its end the second track gives way to the third, which the player can't open.
		runSyncService();
		waitForToast("播放出错，请重试");
		assertEquals("损坏.mp3", text(act, R.id.tvName));

		act.findViewById(R.id.llBack).performClick();
		assertTrue(act.isFinishing());
		// END is reached only after release(), so leaving the screen freed the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowPlayer.getState());
	}

	@Test
	public void theBackKeyReleasesThePlayerAndItsReceiver() throws Exception {
		ActivityController<MediaAct> controller = openPlayer();
		MediaAct act = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player != null && player.isPlaying();
			}
		});
		// Counted before leaving; after destroy there must be exactly one SyncReceiver fewer, the
		// one this screen registered.
		int receivers = syncReceivers();
		act.onBackPressed();
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowPlayer.getState());
		assertEquals(receivers - 1, syncReceivers());
	}

	/**
	 * Counts every receiver registered on the application whose instance is a SyncReceiver.
	 */
	private static int syncReceivers() {
		int count = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver() instanceof SyncReceiver) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void emptyPlaylistIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaAct.class);
		// An empty track list with index 0 gives the player nothing to play.
		intent.putExtra("list_datas", new ArrayList<ZCYXFile>());
		intent.putExtra("data", 0);
		MediaAct act = Robolectric.buildActivity(MediaAct.class, intent).setup().get();
		assertTrue(act.isFinishing());
		assertEquals("参数丢失，请重试", lastToast());
	}
}
