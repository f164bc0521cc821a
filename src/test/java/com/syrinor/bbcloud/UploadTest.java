/*
 * Exercises uploads end to end against the server held by AppTestSupport: files are written into
 * the app's cache, queued from the main screen, the transfer list, a shared intent, a notification
 * or the folder screen's add menu, and checked by the toast shown, the row status in the upload
 * DAO and the content in server.state. Robolectric records startService calls without running
 * them, so serve feeds each UploadService intent to a single controller; every wait for a toast
 * goes through it. A receiver registered in login records every upload broadcast, letting tests
 * check the order of status values.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syrinor.bbcloud.act.FolderSelectorAct;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.TransportListAct;
import com.syrinor.bbcloud.act.UploadDedaoAct;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.adapter.OfflineAdapter;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.UploadDao;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.polaris.FileObserver;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestSupport {
	/**
	 * Built from the first UploadService intent and reused so later commands reach the same
	 * instance, as one running service would; only set back to null after destroy.
	 */
	private ServiceController<UploadService> service;
	/**
	 * Raised for each command so every startCommand gets a new id, as the system would hand out.
	 */
	private int startId;
	/** Every upload broadcast as "name:statu". */
	private final StringBuilder broadcasts = new StringBuilder();

	/**
	 * The receiver is registered before logging in so broadcasts from the very first upload are
	 * recorded.
	 */
	private MainIndexAct login() throws Exception {
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent it) {
				UploadFile f = (UploadFile) it.getSerializableExtra(NotifyUtils.EXTRA_DATA);
				// The status reads 0 if the extra is missing; entries append in arrival order,
				// e.g. "报告.txt:2 报告.txt:4 报告.txt:1 ".
				broadcasts.append(f.fileName + ":" + it.getIntExtra(NotifyUtils.EXTRA_STATU, 0) + " ");
			}
		}, new IntentFilter(NotifyUtils.ACTION_UPLOAD), Context.RECEIVER_NOT_EXPORTED);
		return loginToMain(COMPANY_USER, COMPANY_PASSWORD);
	}

	private File write(String name, String content) throws Exception {
		// Text is stored as UTF-8 bytes, so the server's copy compares equal to the same Java
		// string.
		return write(name, content.getBytes("UTF-8"));
	}

	private File write(String name, byte[] content) throws Exception {
		// A file of the same name in the cache directory is overwritten.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content);
		out.close();
		return f;
	}

	private void waitToast(final String toast) throws Exception {
		serve(new Callable<Boolean>() {
			public Boolean call() {
				// Compares the whole last toast exactly; a toast that was shown and then replaced
				// before a poll is not seen.
				return toast.equals(lastToast());
			}
		});
	}

	/** Hands the app's startService calls to one UploadService, as the system would, until done. */
	private void serve(final Callable<Boolean> done) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Intent it;
				// Drains every pending started-service intent on each poll; intents for other
				// services are taken off the queue and dropped.
				while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
					if (it.getComponent().getClassName().equals(UploadService.class.getName())) {
						if (service == null) {
							// create runs onCreate once; this first intent is then also delivered
							// through startCommand below.
							service = Robolectric.buildService(UploadService.class, it).create();
						}
						service.withIntent(it).startCommand(0, ++startId);
					}
				}
				// done is checked only after the queued commands are delivered, so a condition
				// those commands bring about is seen in the same poll.
				return done.call();
			}
		});
	}

	/** The server's content of the file of that name in the folder, or null. */
	private String content(int tree, int folder, String name) {
		// Linear scan of the server's "files" array; the first entry matching tree, folder and
		// name wins.
		for (JsonElement e : server.state.getAsJsonArray("files")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("RootFolderId").getAsInt() == tree && f.get("FolderId").getAsInt() == folder
					&& f.get("Name").getAsString().equals(name)) {
				return f.get("Content").getAsString();
			}
		}
		return null;
	}

	private void saved(String name, int statu) throws Exception {
		// The row is put straight into the DAO with tree 1 and folder 0, bypassing the service,
		// and the file's content is its own name, so a later check finds "b.txt" holding "b.txt".
		UploadFile file = new UploadFile(write(name, name).getPath(), 1, 0, null, 0);
		file.statu = statu;
		DaoFactory.getUploadDao().save(file);
	}

	/** Picks tree 1 / folder 11 in the FolderSelectorAct the activity started. */
	private void pickFolder(Activity act) {
		// Takes the next started activity, so an earlier start left unconsumed would fail the
		// class check.
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(FolderSelectorAct.class.getName(), pick.getComponent().getClassName());
		// The result names tree 1 and folder 11, and the title the upload dialog then shows after
		// "上传到：".
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("tree_id", 1)
				.putExtra("folder_id", 11).putExtra("title", "规章制度"));
	}

	private static String target(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tvDlgContent)).getText().toString();
	}

	private void network(Context ctx, NetworkInfo info) throws Exception {
		// A null info leaves no active network; the connectivity broadcast tells the app's
		// receivers, idle runs them, and the short sleep gives background threads time to react.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(150);
	}

	private static int dbStatu(int row) {
		// The row is an index into getAll's list, so it depends on the order the DAO returns rows
		// in.
		return DaoFactory.getUploadDao().getAll().get(row).statu;
	}

	private static ListView menu() {
		// The list of whichever dialog was shown last, such as the add menu or the upload dialog's
		// file list.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDlgMenu);
	}

	@Test
	public void uploadSendsTheFileOrFindsItsContentOnTheServer() throws Exception {
		MainIndexAct main = login();
		main.reqUploadFile(new UploadFile(write("报告.txt", "季度报告").getPath(), 1, 11, null, 0));
		waitToast("报告.txt上传成功");
		assertEquals("季度报告", content(1, 11, "报告.txt"));
		assertEquals(1, dbStatu(0));
		// The three statuses are checked as one substring, so they must arrive one after another
		// for this file.
		assertTrue(broadcasts.toString(), broadcasts.toString().contains("报告.txt:2 报告.txt:4 报告.txt:1"));

		// The same content as 员工手册.txt: done by the check alone, no transfer.
		main.reqUploadFile(new UploadFile(write("手册.txt", "第一章 总则").getPath(), 1, 12, null, 0));
		waitToast("手册.txt上传成功");
		assertEquals("第一章 总则", content(1, 12, "手册.txt"));
		// No status 2 broadcast for this file shows the server's content check settled it without
		// a transfer.
		assertFalse(broadcasts.toString().contains("手册.txt:2"));
	}

	@Test
	public void aRefusedTransferFailsAndAMissingFileIsDropped() throws Exception {
		MainIndexAct main = login();
		// 我的文档 belongs to the other user.
		main.reqUploadFile(new UploadFile(write("a.txt", "x").getPath(), 2, 0, null, 0));
		waitToast("a.txt上传失败");
		// A refused transfer leaves the row in the DAO with status -1.
		assertEquals(-1, dbStatu(0));
		assertEquals(null, content(2, 0, "a.txt"));
		// A path that does not exist locally is not queued: the toast names the file and the DAO
		// still holds only the failed row.
		main.reqUploadFile(new UploadFile("/sdcard/gone.txt", 1, 11, null, 0));
		waitToast("请确认上传文件'gone.txt'是否存在");
		assertEquals(1, DaoFactory.getUploadDao().getAll().size());
	}

	@Test
	public void interruptedUploadsResumeWhenWifiReturnsAndStopWithoutNetwork() throws Exception {
		MainIndexAct main = login();
		// A status 2 row is left as an interrupted upload, which regaining wifi must resume.
		saved("b.txt", 2);
		network(main, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		waitToast("b.txt上传成功");
		assertEquals("b.txt", content(1, 0, "b.txt"));
		// Drains earlier stop records so the ones checked next come from losing the network.
		while (shadowOf(main).getNextStoppedService() != null) {
		}
		network(main, null);
		shadowOf(main).getNextStoppedService(); // SyncService first
		assertEquals(UploadService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void anUploadCutOffByAKilledAppIsSentOnTheNextLaunch() throws Exception {
		MainIndexAct main = login();
		network(main, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		saved("c.txt", 2);
		// A fresh process: nothing held in memory, the session key to be renewed.
		Field user = UserInfoManager.class.getDeclaredField("sUser");
		user.setAccessible(true);
		user.set(null, null);
		ConstData.NEED_UPDATE_SESSION = true;
		// The relaunch must reach the main screen and send the status 2 row without any user
		// action.
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return launch.isFinishing();
			}
		});
		main = next(launch, MainIndexAct.class);
		waitToast("c.txt上传成功");
		assertEquals("c.txt", content(1, 0, "c.txt"));
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.tvMoreTransport).performClick();
		ListView lv = (ListView) next(main, TransportListAct.class).findViewById(R.id.lvTransport);
		assertEquals(1, ((UploadFile) lv.getAdapter().getItem(0)).statu);
	}

	@Test
	public void theTransferListRetriesReordersAndClears() throws Exception {
		MainIndexAct main = login();
		// Three rows in DAO order: status 1, -1 and 0.
		saved("done.txt", 1);
		saved("failed.txt", -1);
		saved("wait.txt", 0);
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.tvMoreTransport).performClick();
		TransportListAct list = next(main, TransportListAct.class);
		ListView lv = (ListView) list.findViewById(R.id.lvTransport);
		assertEquals(3, lv.getAdapter().getCount());
		// Tapping the failed row's stopTv retries it; afterwards both the adapter's item and the
		// DAO row read 1.
		row(lv, 1).performClick();
		waitToast("failed.txt上传成功");
		assertEquals(1, ((UploadFile) lv.getAdapter().getItem(1)).statu);
		assertEquals(1, dbStatu(1));
		row(lv, 2).performClick();
		// Tapping the waiting row sends a startService whose "command" extra is 2, read here
		// before serve could consume it.
		assertEquals(2, shadowOf(main).getNextStartedService().getIntExtra("command", 0));
		list.findViewById(R.id.tvClearDone).performClick();
		// Both done and failed.txt now have status 1, so clearing done leaves only wait.txt.
		assertEquals(1, lv.getAdapter().getCount());
		list.findViewById(R.id.tvClearAll).performClick();
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(DaoFactory.getUploadDao().getAll().isEmpty());
		list.findViewById(R.id.tabOffline).performClick();
		// The offline tab swaps the adapter on the same ListView.
		assertTrue(lv.getAdapter() instanceof OfflineAdapter);
	}

	@Test
	public void theQueueLeavesOutCanceledAndFinishedItems() throws Exception {
		login();
		Context app = RuntimeEnvironment.getApplication();
		// 全部清除 with nothing to upload: the service stops again
		UploadService.cancelAll(app);
		// With nothing queued, the service is expected to call stopSelf after the cancel command.
		serve(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
		service.destroy();
		// Destroying and dropping the controller makes the next intent create a fresh service.
		service = null;

		saved("a.txt", 0);
		saved("b.txt", 0);
		saved("c.txt", 0);
		UploadService.start(app, DaoFactory.getUploadDao().getAll());
		// start and cancel are both queued before serve runs, so one poll delivers them in order
		// and b.txt never reaches the server.
		UploadService.cancel(app, DaoFactory.getUploadDao().getAll().get(1));
		waitToast("c.txt上传成功");
		assertEquals(null, content(1, 0, "b.txt"));
		// a waiting item put first once c.txt is done: c.txt is not sent again
		saved("d.txt", 0);
		UploadService.reOrder(app, DaoFactory.getUploadDao().getAll().get(3));
		waitToast("d.txt上传成功");
		// A "c.txt:0" broadcast would mean reordering put the finished c.txt back into the waiting
		// state.
		assertFalse(broadcasts.toString(), broadcasts.toString().contains("c.txt:0"));
	}

	private static View row(ListView lv, int position) {
		// Inflates a fresh row view (no convertView), so the click reaches the adapter's handler
		// for that position without the list being laid out.
		return lv.getAdapter().getView(position, null, lv).findViewById(R.id.stopTv);
	}

	@Test
	public void aSharedFileIsOfferedForUploadToAPickedFolder() throws Exception {
		login();
		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(write("分享.txt", "分享")));
		// The share intent goes through LaunchActivity; the static MainActivity.UploadFile is
		// expected to be cleared to "" once handled.
		MainIndexAct main = next(Robolectric.buildActivity(LaunchActivity.class, share).setup().get(), MainIndexAct.class);
		assertEquals("", MainActivity.UploadFile);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("上传到：请选择文件夹", target(dialog));
		// Tapping the target line opens the folder picker, and the dialog shown after the result
		// names the picked folder.
		dialog.findViewById(R.id.tvDlgContent).performClick();
		pickFolder(main);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("上传到：规章制度", target(dialog));
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
		waitToast("分享.txt上传成功");
		assertEquals("分享", content(1, 11, "分享.txt"));
	}

	@Test
	public void aNotificationHandsFilesOverForConfirmation() throws Exception {
		MainIndexAct main = login();
		ArrayList<UploadFile> datas = new ArrayList<UploadFile>();
		datas.add(new UploadFile(write("通知.txt", "通知").getPath(), 1, 12, null, 0));
		Robolectric.buildActivity(MainIndexAct.class, new Intent(main, MainIndexAct.class)
				.putExtra("notify_action", 10004).putExtra("data", datas)).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("上传到：原文件夹", target(dialog));
		// One row in the dialog's file list for the one file handed over.
		assertEquals(1, menu().getAdapter().getCount());
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
		waitToast("通知.txt上传成功");
		assertEquals("通知", content(1, 12, "通知.txt"));
	}

	@Test
	public void theDedaoPluginQueuesACoursesAudioUnderItsTitles() throws Exception {
		MainIndexAct main = login();
		File dir = new File(Environment.getExternalStorageDirectory(), "dedao");
		dir.mkdirs();
		File audio = new File(dir, "a1.mp3");
		// renameTo moves the cached file into the external directory; its result is not checked.
		write("a1.mp3", "音频").renameTo(audio);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "luojilab_player_v4.sqlite"), null);
		db.execSQL("create table download_audio_table (sourceId int, sourceName text, downloadurl text, title text)");
		File answers = new File(dir, "a2.mp3");
		write("a2.mp3", "问答").renameTo(answers);
		// Four rows: two point to files just written, one to a path that does not exist, one has a
		// null url and another sourceId.
		db.execSQL("insert into download_audio_table values (1, '罗辑思维', ?, '第一讲'), (1, '罗辑思维', '/sdcard/no.mp3', "
				+ "'第二讲'), (2, '得到头条', null, '头条'), (1, '罗辑思维', ?, '问与答1/2')", new Object[] {audio.getPath(), answers.getPath()});
		db.close();
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.tvMoreDedao).performClick();
		UploadDedaoAct dedao = next(main, UploadDedaoAct.class);
		ListView lv = (ListView) dedao.findViewById(R.id.lvList);
		// The four rows are expected to show as two list entries.
		assertEquals(2, lv.getAdapter().getCount());
		// Selecting the first entry and tapping llDel starts the folder picker; the uploads that
		// follow are named after the rows' titles plus .mp3.
		lv.performItemClick(null, 0, 0);
		dedao.findViewById(R.id.llDel).performClick();
		pickFolder(dedao);
		waitToast("第一讲.mp3上传成功");
		assertEquals("音频", content(1, 11, "第一讲.mp3"));
		// a title no file can be named after: the file is sent as it is, under the title
		waitToast("问与答1/2.mp3上传成功");
		assertEquals("问答", content(1, 11, "问与答1/2.mp3"));
	}

	@Test
	public void theAddMenuUploadsAChosenFileOrARecordingIntoTheFolderShown() throws Exception {
		final MainFolderAct act = companyFolder(login());
		// Opening the first of two rows enters 规章制度; rows is called again to wait until that level
		// has loaded its own two rows.
		rows(act, 2).performItemClick(null, 0, 0);
		rows(act, 2);
		// 上传图片 (新建文件夹 comes first): a picture's bytes, which are no text.
		byte[] picture = new byte[300];
		for (int i = 0; i < picture.length; i++) {
			picture[i] = (byte) i;
		}
		addMenuUpload(act, 1, write("照片.jpg", picture));
		// 上传文件: a text of two 5 MB chunks, cut inside a character.
		StringBuilder text = new StringBuilder();
		// 1,800,000 three-byte characters make 5,400,000 bytes; neither 5,000,000 nor 5,242,880
		// divides by 3, so a 5 MB chunk boundary falls inside a character.
		for (int i = 0; i < 1800000; i++) {
			text.append('盐');
		}
		addMenuUpload(act, 4, write("长文.txt", text.toString()));
		// Four rows: the two folder entries plus the two uploads.
		rows(act, 4);
		// Both download back byte for byte.
		assertArrayEquals(picture, download(act, "照片.jpg"));
		assertArrayEquals(text.toString().getBytes("UTF-8"), download(act, "长文.txt"));

		act.getCurrentView().findViewById(R.id.llAdd).performClick();
		// Row 3 of the add menu leads to a recording; after the two confirms, the dialog's list
		// holds the recorded .m4a file.
		menu().performItemClick(null, 3, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
		assertTrue(((UploadFile) menu().getAdapter().getItem(0)).fileName.endsWith(".m4a"));
	}

	/** From the 文件 tab, the folder screen on 公司资料. */
	private static MainFolderAct companyFolder(MainIndexAct main) throws Exception {
		// rb3 shows the files tab; its root folders load asynchronously, so the list is polled
		// until it has rows.
		main.findViewById(R.id.rb3).performClick();
		final ListView roots = (ListView) main.findViewById(R.id.lvRootFolders);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return roots.getAdapter().getCount() > 0;
			}
		});
		roots.performItemClick(null, 0, 0);
		return next(main, MainFolderAct.class);
	}

	@Test
	public void aFileEditedOutsideIsOfferedBackToItsFolder() throws Exception {
		final MainFolderAct act = companyFolder(login());
		// The second row of the company folder is 通讯录.txt; opening it downloads it, which
		// runSyncService drives.
		rows(act, 2).performItemClick(null, 1, 1);
		runSyncService();
		final ShadowActivity.IntentForResult[] editor = new ShadowActivity.IntentForResult[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				editor[0] = shadowOf(act).getNextStartedActivityForResult();
				return editor[0] != null && Intent.ACTION_VIEW.equals(editor[0].intent.getAction());
			}
		});
		// The editor is expected to be started for result with request code 1103.
		assertEquals(1103, editor[0].requestCode);
		// Writing to the path FileObserver watches stands for the user editing the file in the
		// outside editor.
		FileOutputStream out = new FileOutputStream(FileObserver.getInstance().getFilePath());
		out.write("张三 李四 王五".getBytes("UTF-8"));
		out.close();

		// Written while the editor has it: the upload notification opens the main screen with it.
		final NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Notification n = shadowOf(nm).getNotification(10004);
				return n != null && n.contentIntent != null;
			}
		});
		// getSavedIntent reads the intent inside the notification's PendingIntent, i.e. what a tap
		// would open.
		Intent tap = shadowOf(shadowOf(nm).getNotification(10004).contentIntent).getSavedIntent();
		assertEquals(MainIndexAct.class.getName(), tap.getComponent().getClassName());
		assertEquals(10004, tap.getIntExtra("notify_action", 0));
		UploadFile edited = ((ArrayList<UploadFile>) tap.getSerializableExtra("data")).get(0);
		assertEquals("通讯录.txt in 1/0", edited.fileName + " in " + edited.rootFolderId + "/" + edited.folderId);

		// The editor returns: the file goes back to its folder.
		shadowOf(act).receiveResult(editor[0].intent, Activity.RESULT_CANCELED, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("上传到：原文件夹", target(dialog));
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
		waitToast("通讯录.txt上传成功");
		assertEquals("张三 李四 王五", content(1, 0, "通讯录.txt"));
	}

	/** Uploads the file the add menu's row (1 上传图片, 4 上传文件) picks into 规章制度, the folder shown. */
	private void addMenuUpload(MainFolderAct act, int row, File file) throws Exception {
		act.getCurrentView().findViewById(R.id.llAdd).performClick();
		menu().performItemClick(null, row, row);
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		// The file picker is expected to be started for result with request code 101.
		assertEquals(101, pick.requestCode);
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("上传到：规章制度", target(dialog));
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
		waitToast(file.getName() + "上传成功");
	}

	/** Opens the file's row of the folder shown, which downloads it, and returns the bytes the app got. */
	private byte[] download(final MainFolderAct act, String name) throws Exception {
		// Drains earlier started activities so the wait below sees only the one started by opening
		// this file.
		while (shadowOf(act).getNextStartedActivity() != null) {
		}
		ListView lv = (ListView) act.getCurrentView().findViewById(R.id.lvFolder);
		for (int i = 0; i < lv.getCount(); i++) {
			if (name.equals(((ZCYXFile) lv.getItemAtPosition(i)).Filename)) {
				lv.performItemClick(null, i, i);
				runSyncService();
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return shadowOf(act).getNextStartedActivity() != null;
					}
				});
				// The bytes are read from the local path the list item reports once the download
				// has finished.
				return Files.readAllBytes(new File(((ZCYXFile) lv.getItemAtPosition(i)).getPath()).toPath());
			}
		}
		// No row carries that name.
		throw new AssertionError("no " + name);
	}

	/** The rows of the folder level on top, once there are count of them. */
	private static ListView rows(final MainFolderAct act, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) act.getCurrentView().findViewById(R.id.lvFolder);
				// isActioning must also be false, so a level still loading is not read even when
				// its count matches.
				return !act.isActioning() && lv.getAdapter().getCount() == count;
			}
		});
		return (ListView) act.getCurrentView().findViewById(R.id.lvFolder);
	}
}
