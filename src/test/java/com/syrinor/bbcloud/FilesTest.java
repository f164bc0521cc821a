/*
 * Drives the signed-in app under Robolectric against a fake server, whose state the tests read and
 * edit through `server`. It covers the 文件 tab, the folder screen's stack of levels, the batch bar,
 * opening and downloading files, search, and a few model rules. Helpers inherited from
 * AppTestSupport do the login, activity hand-off, taps and polling. filesTab then
 * openCompanyFolder lead to the company root folder, and tapPopRow works whichever pop-up opened
 * last. Loads finish asynchronously, so each UI step waits for rows, an idle activity or a server
 * change before it asserts.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.act.MediaAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.YYTAction;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.YYTActionParser;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.yyt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The file index tab, the folder screen, opening a file and search, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest extends AppTestSupport {

	@Before
	public void hideDeletedItems() {
		// The flag is set through a static call, so without this reset a test that turned deleted
		// items on would leave them showing in the next test.
		ZCYXUserAction.setShowDelItem(false);
	}

	/** Logs in and opens the 文件 tab once its root folders have loaded. */
	private MainIndexAct filesTab() throws Exception {
		MainIndexAct main = loginToMain(COMPANY_USER, COMPANY_PASSWORD);
		// Waiting for one row means the root folders have come back from the server before a
		// caller taps row 0.
		main.findViewById(R.id.rb3).performClick();
		waitForRows((ListView) main.findViewById(R.id.lvRootFolders), 1);
		return main;
	}

	/** From the 文件 tab, the folder screen on root folder 公司资料. */
	private MainFolderAct openCompanyFolder(MainIndexAct main) throws Exception {
		ListView roots = (ListView) main.findViewById(R.id.lvRootFolders);
		tapRow(roots, 0);
		MainFolderAct folder = next(main, MainFolderAct.class);
		// Two rows are awaited because the company root holds 规章制度 and 通讯录.txt, as the first test
		// checks.
		waitForRows(list(folder), 2);
		return folder;
	}

	private static String rowTitle(ListView lv, int position) {
		// populateItems has the shadow lay out the adapter's rows as children, so getChildAt can
		// find a row view to read.
		shadowOf(lv).populateItems();
		// The title id is taken from the com.syrinor.bbcloud R class, not the imported
		// com.syrinor.yyt one.
		return ((TextView) lv.getChildAt(position).findViewById(com.syrinor.bbcloud.R.id.title)).getText().toString();
	}

	private static void waitIdle(final MainActivity act) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled until the activity reports no action in progress, so a caller's next
				// check sees the level the last tap loaded.
				return !act.isActioning();
			}
		});
	}

	/** Taps a row of the latest pop-up list (a title-bar menu or the path drop-down). */
	private static void tapPopRow(int position) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = pop.getContentView();
		// Some pop-ups have a ListView as their whole content and others hold one under lvTopPop;
		// the instanceof check handles both.
		ListView lv = content instanceof ListView ? (ListView) content : (ListView) content.findViewById(R.id.lvTopPop);
		tapRow(lv, position);
	}


	@Test
	public void filesTabListsRootFoldersAndOpensOne() throws Exception {
		MainIndexAct main = filesTab();
		ListView roots = (ListView) main.findViewById(R.id.lvRootFolders);
		assertEquals("公司资料", rowTitle(roots, 0));
		MainFolderAct folder = openCompanyFolder(main);
		assertEquals("规章制度", rowTitle(list(folder), 0));
		assertEquals("通讯录.txt", rowTitle(list(folder), 1));
	}

	@Test
	public void folderScreenPushesAndPopsLevels() throws Exception {
		// The home grid's 个人空间 opens the folder screen on the personal space's root folders.
		if (!YYTActionParser.getInstance().isContains(3)) {
			// The grid loop below looks for the cell whose Action is 3, so checkAction(3) is
			// called whenever isContains(3) is false.
			YYTActionParser.getInstance().checkAction(3);
		}
		MainIndexAct main = loginToMain(COMPANY_USER, COMPANY_PASSWORD);
		GridView grid = (GridView) main.findViewById(R.id.gvActions);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((YYTAction) grid.getAdapter().getItem(i)).Action == 3) {
				// The matching cell is clicked with a null view and its position doubling as the
				// id.
				grid.performItemClick(null, i, i);
			}
		}
		MainFolderAct folder = next(main, MainFolderAct.class);
		waitForRows(list(folder), 1);
		assertEquals("公司资料", rowTitle(list(folder), 0));

		// 文件夹筛选 at the root keeps the user's own or the shared root folders.
		folder.getCurrentView().findViewById(R.id.llMenu).performClick();
		// Menu row 2 opens a second pop-up of filter choices; its row 2 leaves this user no root
		// folders, and row 1 below brings 公司资料 back.
		tapPopRow(2);
		tapPopRow(2);
		waitForRows(list(folder), 0);
		folder.getCurrentView().findViewById(R.id.llMenu).performClick();
		tapPopRow(2);
		tapPopRow(1);
		waitForRows(list(folder), 1);

		tapRow(list(folder), 0);
		// waitIdle comes before waitForRows because the previous level also had rows; without it,
		// the row wait could pass on the old list.
		waitIdle(folder);
		waitForRows(list(folder), 2);
		tapRow(list(folder), 0);
		waitIdle(folder);
		waitForRows(list(folder), 2);
		assertEquals("2024", rowTitle(list(folder), 0));
		assertEquals("员工手册.txt", rowTitle(list(folder), 1));
		tapRow(list(folder), 0);
		waitIdle(folder);
		// An empty folder says so.
		waitForRows(list(folder), 0);
		assertEquals(View.VISIBLE, folder.getCurrentView().findViewById(R.id.tvFolderEmpty).getVisibility());
		// The names run from the first level down, starting with the home action's name 个人空间 and
		// followed by each folder opened.
		assertEquals("[个人空间, 公司资料, 规章制度, 2024]", folder.getFolderNames().toString());

		// Back pops one level.
		folder.onBackPressed();
		waitIdle(folder);
		assertEquals("[个人空间, 公司资料, 规章制度]", folder.getFolderNames().toString());
		assertEquals("员工手册.txt", rowTitle(list(folder), 1));

		// The title's path drop-down jumps to a level.
		folder.getCurrentView().findViewById(R.id.tvTitle).performClick();
		// Drop-down rows follow the folder-name order, so row 1 is 公司资料 and the stack is cut back
		// to that level.
		tapPopRow(1);
		assertEquals("[个人空间, 公司资料]", folder.getFolderNames().toString());
		assertEquals("通讯录.txt", rowTitle(list(folder), 1));

		// A swipe to the right pops a level as Back does; on the first level Back leaves.
		swipeRight(folder);
		waitIdle(folder);
		assertEquals("[个人空间]", folder.getFolderNames().toString());
		folder.onBackPressed();
		assertTrue(folder.isFinishing());
	}

	private static void swipeRight(Activity act) {
		// The swipe goes to llRoot's dispatchTouchEvent as one full sequence: DOWN at x 10, MOVEs
		// to 200 and 400, then UP at 400. All events are at y 400 and 10 ms apart, which makes it
		// a 390 px move to the right over 30 ms.
		View root = act.findViewById(R.id.llRoot);
		long t = SystemClock.uptimeMillis();
		float y = 400;
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 400, y, 0));
	}

	@Test
	public void folderMenuShowsDeletedItemsAndBatchBarActs() throws Exception {
		final MainFolderAct folder = openCompanyFolder(filesTab());
		View menu = folder.getCurrentView().findViewById(R.id.llMenu);
		// 多选: check 通讯录.txt and delete it through the batch bar.
		menu.performClick();
		// Menu row 0 is 多选; it shows the rgSelectMenus batch bar, and row taps then check items
		// instead of opening them.
		tapPopRow(0);
		assertEquals(View.VISIBLE, folder.findViewById(R.id.rgSelectMenus).getVisibility());
		tapRow(list(folder), 1);
		folder.findViewById(R.id.tvBatchDel).performClick();
		// The batch delete asks first, and only the dialog's confirm button sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
		waitForRows(list(folder), 1);
		// The server keeps file 102 with Status 3 instead of dropping it, which is what lets
		// 显示隐藏删除项 list it again.
		assertEquals(3, server.find("files", "FileId", "102").get("Status").getAsInt());
		assertEquals(View.GONE, folder.findViewById(R.id.rgSelectMenus).getVisibility());

		// 显示隐藏删除项 brings it back as a deleted row; the batch bar restores it.
		menu.performClick();
		// Menu row 1 is 显示隐藏删除项; the deleted file adds a second row back.
		tapPopRow(1);
		waitForRows(list(folder), 2);
		menu.performClick();
		tapPopRow(0);
		// cbAll checks every row, folder included, before the restore.
		folder.findViewById(R.id.cbAll).performClick();
		folder.findViewById(R.id.tvBatchRestore).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The status is read as a string and compared with "3", so the wait ends once the
				// server no longer marks the file deleted.
				return !server.find("files", "FileId", "102").get("Status").getAsString().equals("3");
			}
		});

		// 离线 downloads the checked file for offline use; 取消离线 drops it.
		waitForRows(list(folder), 2);
		menu.performClick();
		tapPopRow(0);
		tapRow(list(folder), 1);
		folder.findViewById(R.id.tvOffline).performClick();
		// runSyncService carries out the queued download. The DAO's record is polled first, then
		// the adapter's item, because the list's copy is updated after the stored one.
		runSyncService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DaoFactory.getFileDao().getByFileId(102).isSynchronized;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ZCYXFile) list(folder).getAdapter().getItem(1)).isSynchronized;
			}
		});
		menu.performClick();
		tapPopRow(0);
		tapRow(list(folder), 1);
		folder.findViewById(R.id.tvUnOffline).performClick();
		// The check right after the tap means 取消离线 removes the stored record before the click
		// returns.
		assertEquals(null, DaoFactory.getFileDao().getByFileId(102));
	}

	@Test
	public void openingAFileDownloadsAndViewsIt() throws Exception {
		MainIndexAct main = filesTab();
		MainFolderAct folder = openCompanyFolder(main);
		tapRow(list(folder), 1);
		// The dialog stays up while the file downloads and is checked again below to be closed.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		runSyncService();
		final Intent[] view = new Intent[1];
		final MainFolderAct f = folder;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so it is kept in the array
				// for the assertions after the wait.
				view[0] = shadowOf(f).getNextStartedActivity();
				return view[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The download lands under the sync folder, in a directory named for file id 102, and
		// holds the server's stored text.
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "bbcloud/sync/1/102/通讯录.txt");
		assertEquals("张三 李四", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// The 文件 tab's recent rows now start with it.
		folder.finish();
		// The tab is left and entered again so that its recent rows are loaded afresh and include
		// the file just opened.
		main.findViewById(R.id.rb1).performClick();
		main.findViewById(R.id.rb3).performClick();
		// findViewById returns the first tvName under llRecent, that is, the top recent row.
		final TextView firstRecent = (TextView) main.findViewById(R.id.llRecent).findViewById(R.id.tvName);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "通讯录.txt".equals(firstRecent.getText().toString());
			}
		});
	}

	@Test
	public void filesOpenedLatelyAreForgottenWhenAnotherAccountLogsIn() throws Exception {
		JsonObject hisOwn = new JsonObject();
		hisOwn.addProperty("UserId", 3);
		hisOwn.addProperty("FileId", 101);
		hisOwn.addProperty("DateUtc", "2024-03-06T09:00:00");
		// A recent entry for user 3 and file 101 gives the account that logs in later a row of its
		// own to wait for.
		server.state.getAsJsonArray("recentFiles").add(hisOwn);
		MainIndexAct main = filesTab();
		final ViewGroup recent = (ViewGroup) main.findViewById(R.id.llRecent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recentRow(recent, "通讯录.txt") != null;
			}
		});
		// The company user opens 通讯录.txt, putting it in that account's recent files.
		recentRow(recent, "通讯录.txt").performClick();
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.tvMoreLogout).performClick();
		final LoginActivity login = next(main, LoginActivity.class);
		tapLogin(login, "wangwu@yyt.example", "111111");
		// The account change clears the old data and the addresses; offline, the login fails
		// there, and with the address set again (as the address dialog does) it goes through.
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is cleared to put the device offline, and the saved info restores it
		// after the failure toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		waitForToast("登录失败，请检查网络是否可用");
		shadowOf(cm).setActiveNetworkInfo(online);
		// Both addresses are pointed at the fake server again, as the address dialog would do
		// after the account change cleared them.
		ServerInfo.REQUEST_URL = url;
		ServerInfo.FILE_URL = url;
		tapLogin(login, "wangwu@yyt.example", "111111");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		main = next(login, MainIndexAct.class);
		main.findViewById(R.id.rb3).performClick();
		final ViewGroup hisRecent = (ViewGroup) main.findViewById(R.id.llRecent);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return recentRow(hisRecent, "员工手册.txt") != null;
			}
		});
		// The first account's file must not appear among the second account's recent rows.
		assertEquals(null, recentRow(hisRecent, "通讯录.txt"));
	}

	private static View recentRow(ViewGroup recent, String name) {
		for (int i = 0; i < recent.getChildCount(); i++) {
			TextView title = (TextView) recent.getChildAt(i).findViewById(R.id.tvName);
			// Children without a tvName are skipped; the first matching row is returned and null
			// means no match.
			if (title != null && name.equals(title.getText().toString())) {
				return recent.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void audioOpensInThePlayer() throws Exception {
		// A third file is added to the company root, so the folder lists three rows and the mp3 is
		// row 2.
		addServerFile(103, 1, 0, "会议录音.mp3", 1, "ID3");
		MainIndexAct main = filesTab();
		ListView roots = (ListView) main.findViewById(R.id.lvRootFolders);
		tapRow(roots, 0);
		final MainFolderAct folder = next(main, MainFolderAct.class);
		waitForRows(list(folder), 3);
		tapRow(list(folder), 2);
		runSyncService();
		final Intent[] player = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				player[0] = shadowOf(folder).getNextStartedActivity();
				return player[0] != null;
			}
		});
		assertEquals(MediaAct.class.getName(), player[0].getComponent().getClassName());
		// The player gets the track list under list_datas and, under data, the index of the tapped
		// track; a missing index gives -1 and get would throw.
		List<ZCYXFile> tracks = (List<ZCYXFile>) player[0].getSerializableExtra("list_datas");
		assertEquals("会议录音.mp3", tracks.get(player[0].getIntExtra("data", -1)).Filename);
	}

	@Test
	public void brokenDownloadToasts() throws Exception {
		MainFolderAct folder = openCompanyFolder(filesTab());
		// The stored bytes are gone after the listing.
		server.find("files", "FileId", "102").remove("Content");
		tapRow(list(folder), 1);
		runSyncService();
		waitForToast("文件下载不完整，请重新下载");
		// A broken download toasts and starts no viewer, so the next started intent is null.
		assertEquals(null, shadowOf(folder).getNextStartedActivity());
	}

	@Test
	public void searchFindsAndOpensHits() throws Exception {
		MainIndexAct main = filesTab();
		main.findViewById(R.id.etSearchInput).performClick();
		View bar = main.findViewById(R.id.llSearchBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((EditText) bar.findViewById(R.id.etSearchInput)).setText("规章");
		// With text entered, tapping tvCancel is the step that runs the search here.
		bar.findViewById(R.id.tvCancel).performClick();
		ListView results = (ListView) main.findViewById(R.id.lvSearchResult);
		waitForRows(results, 1);
		assertEquals("规章制度", rowTitle(results, 0));

		// A hit that is a folder opens the folder screen on it.
		tapRow(results, 0);
		MainFolderAct folder = next(main, MainFolderAct.class);
		waitForRows(list(folder), 2);
		assertEquals("员工手册.txt", rowTitle(list(folder), 1));

		// The keyword is offered again next time; a search without hits says so.
		main.onBackPressed();
		main.findViewById(R.id.etSearchInput).performClick();
		ListView keywords = (ListView) main.findViewById(R.id.lvRecentSearch);
		// The last keyword used is row 0 of the recent-search list.
		assertEquals("规章", keywords.getAdapter().getItem(0));
		((EditText) bar.findViewById(R.id.etSearchInput)).setText("不存在");
		bar.findViewById(R.id.tvCancel).performClick();
		// No hits leaves the results list empty and shows tvSearchEmpty.
		waitForRows(results, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvSearchEmpty).getVisibility());
	}

	/** A root-folder hit carries no folder id: it is no ordinary folder. */
	@Test
	public void rootFolderHitWithoutIdsIsNoFolder() {
		SearchResult hit = new SearchResult();
		hit.Type = 3;
		hit.TreeId = 1;
		ZCYXFolder folder = new ZCYXFolder();
		folder.TreeId = 1;
		folder.FolderId = 11;
		// Both sides have TreeId 1, yet they do not compare equal, since the folder carries
		// FolderId 11 and the hit carries none.
		assertFalse(hit.equals(folder));
	}

	/** A root-folder hit without its nested root folder still converts to a root folder. */
	@Test
	public void rootFolderHitWithoutItsRootFolderConverts() {
		SearchResult hit = new SearchResult();
		hit.Type = 3;
		hit.TreeId = 1;
		hit.Name = "公司资料";
		hit.Permission = 2;
		// Type 3 makes the conversion return a RootFolder, with RootFolderId taken from TreeId and
		// Permission copied over.
		RootFolder root = (RootFolder) hit.trans2ZCYXSysFile();
		assertEquals(1, root.RootFolderId);
		assertEquals(2, root.Permission);
	}

	/** A stored row of a file over 2 GB loads with its length. */
	@Test
	public void storedRowOfAFileOver2GbLoads() {
		// The row has 25 empty fields, and only those the parse needs are filled. Index 5 holds
		// the length 3000000000, which is above Integer.MAX_VALUE (2147483647), so it only loads
		// if parsed as a long.
		String[] row = new String[25];
		Arrays.fill(row, "");
		row[5] = "3000000000";
		row[9] = "1";
		row[21] = "0";
		ZCYXFile file = new ZCYXFile();
		file.parseFromStringArray(row);
		assertEquals(3000000000L, file.Length);
	}

	/** Two files of one folder, neither with a version id, stay two in a list. */
	@Test
	public void filesWithoutVersionIdsAreTwoFiles() {
		ZCYXFile first = new ZCYXFile();
		first.TreeId = 1;
		first.FileId = 101;
		ZCYXFile second = new ZCYXFile();
		second.TreeId = 1;
		second.FileId = 102;
		List<ZCYXFile> files = new ArrayList<ZCYXFile>(Arrays.asList(first, second));
		// List.remove drops the first element that equals its argument. If equality ignored FileId
		// when no version id is set, first would be removed and assertSame would fail.
		files.remove(second);
		assertEquals(1, files.size());
		assertSame(first, files.get(0));
	}

	/** The title bar's 删除 mode is the delete mode, 恢复 is not. */
	@Test
	public void titleBarInDeleteModeSaysSo() {
		// A bare activity is enough to host an inflated title_bar for the title bar under test.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		XBaseTitleBar bar = new XBaseTitleBar(act, LayoutInflater.from(act).inflate(R.layout.title_bar, null));
		bar.updateSelectedType(0);
		assertTrue(bar.isTypeDel());
		bar.updateSelectedType(1);
		assertFalse(bar.isTypeDel());
	}
}
