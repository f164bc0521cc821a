/*
 * Drives the folder screens' item menus end to end. Each test logs in as the company user, opens a
 * space from the home grid, picks an entry in a row's menu, answers any dialog, and then checks
 * what the list or a toast shows and what the test server's JSON state holds afterwards. The first
 * fromHome call stores the main screen in main, and later calls in the same test reuse it rather
 * than log in again. The latest popup menu, dialog and toast are found through Robolectric
 * shadows, and waitFor runs the main looper until the asynchronous requests finish.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.syrinor.bbcloud.act.FolderSelectorAct;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.ShortCutRecentActivity;
import com.syrinor.bbcloud.act.TransportListAct;
import com.syrinor.bbcloud.act.space.ArchiveSpaceActivity;
import com.syrinor.bbcloud.act.space.SpaceActivity;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.YYTAction;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.utils.YYTActionParser;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.bbcloud.window.fileitem.RecyclerActionPop;
import com.syrinor.yyt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The item menus of the folder screen, from the home grid: each code does its work on
 * the stand-in server and the list shows the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest extends AppTestSupport {
	/**
	 * Set by the first fromHome call; JUnit builds a new instance for each test method, so each
	 * test logs in once.
	 */
	private MainIndexAct main;

	@Before
	public void hideDeletedItems() {
		// Deleted items start hidden, so a list shows them only after a test turns 显示隐藏删除项 on
		// itself.
		ZCYXUserAction.setShowDelItem(false);
	}

	/** Taps the home grid's cell: 3 个人空间, 4 归档空间, 5 协作空间, 7 快捷目录. */
	private <T extends Activity> T fromHome(int action, Class<T> cls) throws Exception {
		if (main == null) {
			// Action codes 3, 4, 5 and 7 are checked before the main screen is built, and codes
			// already contained are left as they are.
			for (int a : new int[] {3, 4, 5, 7}) {
				if (!YYTActionParser.getInstance().isContains(a)) {
					YYTActionParser.getInstance().checkAction(a);
				}
			}
			main = loginToMain(COMPANY_USER, COMPANY_PASSWORD);
		}
		GridView grid = (GridView) main.findViewById(R.id.gvActions);
		// Matches each cell by its Action code, not by its position, so the order of the grid does
		// not matter.
		for (int i = 0; i < grid.getCount(); i++) {
			if (((YYTAction) grid.getItemAtPosition(i)).Action == action) {
				grid.performItemClick(null, i, i);
			}
		}
		// The clicked cell started an activity; next asserts that its class is cls and builds it
		// from the same intent.
		return next(main, cls);
	}

	/** The personal space's root folders (公司资料). */
	private MainFolderAct personalSpace() throws Exception {
		MainFolderAct folder = fromHome(3, MainFolderAct.class);
		// Waits for the single root folder, so later taps hit a filled list.
		waitForRows(list(folder), 1);
		return folder;
	}

	/** Root folder 公司资料: 规章制度, 通讯录.txt. */
	private MainFolderAct companyFolder() throws Exception {
		MainFolderAct folder = personalSpace();
		// Row 0 is 公司资料; opening it puts its two children on the screen's top level, hence the
		// wait for two rows.
		tapRow(list(folder), 0);
		waitForRows(list(folder), 2);
		return folder;
	}

	/** Team space 市场部: 市场方案, 合作方资料 (another user's). */
	private MainFolderAct teamSpace() throws Exception {
		SpaceActivity spaces = fromHome(5, SpaceActivity.class);
		// Waits for the single team space, clicks it by position with no view, and follows the
		// activity it starts.
		waitForRows((ListView) spaces.findViewById(R.id.lvList), 1).performItemClick(null, 0, 0);
		MainFolderAct folder = next(spaces, MainFolderAct.class);
		waitForRows(list(folder), 2);
		return folder;
	}

	private static View row(ListView lv, int position) {
		// populateItems makes the shadow ListView lay out its rows, so getChildAt can return them.
		shadowOf(lv).populateItems();
		return lv.getChildAt(position);
	}

	private static String title(ListView lv, int position) {
		return ((TextView) row(lv, position).findViewById(com.syrinor.bbcloud.R.id.title)).getText().toString();
	}

	private static void waitTitle(final ListView lv, final int position, final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count is checked first, so title never asks for a row the adapter does not
				// have yet.
				return lv.getAdapter().getCount() > position && title.equals(title(lv, position));
			}
		});
	}

	/** Waits for the toast, then forgets it. */
	private static void waitToast(final String text) throws Exception {
		waitForToast(text);
		// Clearing the shadow's toasts makes a later wait for the same text wait for a new toast
		// instead of matching this one.
		ShadowToast.reset();
	}

	private static AdapterView<?> menu() {
		// Reads the most recently shown popup window, so only the latest menu is ever seen.
		return (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.moreListview);
	}

	/** The labels of the menu shown. */
	private static List<String> labels() {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < menu().getCount(); i++) {
			// Each item is a PopItem, and its mName is the label shown.
			labels.add(((PopItem) menu().getItemAtPosition(i)).mName);
		}
		return labels;
	}

	/** Taps a row's drop-down: its menu's labels. */
	private static List<String> openMenu(ListView lv, int position) {
		// The drop-down icon opens the row's menu as a popup, which labels then reads.
		row(lv, position).findViewById(com.syrinor.bbcloud.R.id.ivDropMenu).performClick();
		return labels();
	}

	private static void tapMenu(String label) {
		// Looks the label's position up in the latest menu each time, then clicks it with a row
		// view built by that menu's own adapter.
		int i = labels().indexOf(label);
		menu().performItemClick(menu().getAdapter().getView(i, null, menu()), i, i);
	}

	/** Types into the dialog shown (input null: nothing) and confirms it. */
	private static void confirm(String input) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null skips the input field, for dialogs that only ask for confirmation.
		if (input != null) {
			((EditText) dialog.findViewById(R.id.etDlgInput)).setText(input);
		}
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
	}

	/** The list of the dialog shown, once it has count rows. */
	private static ListView dialogList(final int count) throws Exception {
		// Waiting for the row count, and not only for a dialog, makes sure the list's data has
		// arrived before a row is tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && ((ListView) dialog.findViewById(R.id.lvDlgMenu)).getCount() == count;
			}
		});
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDlgMenu);
	}

	private String stored(String list, String field, String id, String value) {
		// Returns the value's JSON text: strings keep their quotes ("电话簿.txt"), numbers do not
		// (3), and a JSON null comes back as the text null.
		return server.find(list, field, id).get(value).toString();
	}

	@Test
	public void renameAndARefusedName() throws Exception {
		// Row 1 of 公司资料 is 通讯录.txt, file 102; row 0 is 规章制度.
		MainFolderAct folder = companyFolder();
		openMenu(list(folder), 1);
		tapMenu("重命名");
		confirm("电话簿.txt");
		waitTitle(list(folder), 1, "电话簿.txt");
		assertEquals("\"电话簿.txt\"", stored("files", "FileId", "102", "Name"));

		// A name another item of the folder has is refused by the server.
		openMenu(list(folder), 1);
		tapMenu("重命名");
		confirm("规章制度");
		waitToast("该名称已存在");
		// The refused rename leaves the name that the first rename set.
		assertEquals("\"电话簿.txt\"", stored("files", "FileId", "102", "Name"));
	}

	@Test
	public void deleteThenRestoreShownWithDeletedItems() throws Exception {
		MainFolderAct folder = companyFolder();
		// Row 0 is the folder 规章制度, FolderId 11. Deleting it sets status 3 on the server instead
		// of removing the record, and the list drops to one row.
		openMenu(list(folder), 0);
		tapMenu("删除");
		confirm(null);
		waitForRows(list(folder), 1);
		assertEquals("3", stored("folders", "FolderId", "11", "Status"));

		// 显示隐藏删除项 lists it again; its menu offers only 恢复文件夹.
		folder.getCurrentView().findViewById(R.id.llMenu).performClick();
		// The top popup's row at index 1 is the toggle that shows deleted items.
		tapRow((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvTopPop), 1);
		waitForRows(list(folder), 2);
		assertEquals("[恢复文件夹]", openMenu(list(folder), 0).toString());
		tapMenu("恢复文件夹");
		waitToast("恢复成功");
		// Restoring sets the folder's status back to 1.
		assertEquals("1", stored("folders", "FolderId", "11", "Status"));
	}

	/** The recycle bin's menu on a deleted folder: 彻底删除 asks and deletes it, it does not restore it. */
	@Test
	public void recycleBinsPermanentDeleteDoesNotRestore() throws Exception {
		MainFolderAct folder = companyFolder();
		// Marks folder 11 as deleted directly on the server, then builds the recycle-bin popup by
		// hand for the list's row 0 and shows it anchored on the list.
		server.find("folders", "FolderId", "11").addProperty("Status", 3);
		RecyclerActionPop pop = new RecyclerActionPop(folder);
		pop.setActionData(0, (ZCYXFolder) list(folder).getAdapter().getItem(0));
		pop.show(list(folder));
		tapMenu("彻底删除");
		confirm(null);
		waitToast("删除成功");
		assertEquals("3", stored("folders", "FolderId", "11", "Status"));
	}

	private static void newFolder(MainFolderAct folder, String name) {
		folder.getCurrentView().findViewById(R.id.llAdd).performClick();
		// The add button opens a dialog list; its row 0 leads to a name prompt, which confirm
		// fills.
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDlgMenu), 0);
		confirm(name);
	}

	@Test
	public void addButtonCreatesARootFolderOrAFolder() throws Exception {
		// At the personal space's top level, the add creates a root folder stored with SpaceId 0;
		// inside 公司资料 it creates a folder stored under RootFolderId 1.
		MainFolderAct folder = personalSpace();
		newFolder(folder, "项目资料");
		waitTitle(list(folder), 1, "项目资料");
		assertEquals("0", stored("rootFolders", "Name", "项目资料", "SpaceId"));

		tapRow(list(folder), 0);
		waitForRows(list(folder), 2);
		newFolder(folder, "制度汇编");
		waitTitle(list(folder), 1, "制度汇编");
		assertEquals("1", stored("folders", "Name", "制度汇编", "RootFolderId"));
	}

	/** In FolderSelectorAct: the personal space, then the folders named, then 确定; its answer goes back. */
	private static void pickFolder(MainFolderAct folder, String... path) throws Exception {
		// The menu entry started the selector for a result. The test builds the selector from that
		// intent and later hands its result code and intent back through receiveResult.
		ShadowActivity.IntentForResult req = shadowOf(folder).getNextStartedActivityForResult();
		FolderSelectorAct selector = Robolectric.buildActivity(FolderSelectorAct.class, req.intent).setup().get();
		ListView lv = (ListView) selector.findViewById(R.id.lvList);
		// Row 0 of the selector's first level is the personal space.
		tapRow(lv, 0);
		for (String name : path) {
			// Each named folder has to show at row 0 before it is tapped, so path lists the
			// folders from the top down, each the first row of its parent.
			waitTitle(lv, 0, name);
			tapRow(lv, 0);
		}
		// tvListAdd is the 确定 button that sets the selector's result.
		selector.findViewById(R.id.tvListAdd).performClick();
		shadowOf(folder).receiveResult(req.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
	}

	@Test
	public void copyAndMoveToAPickedFolder() throws Exception {
		MainFolderAct folder = companyFolder();
		openMenu(list(folder), 1);
		tapMenu("复制到");
		pickFolder(folder, "公司资料", "规章制度");
		waitToast("已复制到规章制度");
		// Copying 通讯录.txt into 规章制度 appends a new file entry with FolderId 11 to the end of the
		// server's files array.
		JsonArray files = server.state.getAsJsonArray("files");
		assertEquals("通讯录.txt in 11", files.get(files.size() - 1).getAsJsonObject().get("Name").getAsString()
				+ " in " + files.get(files.size() - 1).getAsJsonObject().get("FolderId"));

		openMenu(list(folder), 1);
		// 转存到 moves the file into 2024, FolderId 12, so it leaves the current list, which drops to
		// one row.
		tapMenu("转存到");
		pickFolder(folder, "公司资料", "规章制度", "2024");
		waitForRows(list(folder), 1);
		assertEquals("12", stored("files", "FileId", "102", "FolderId"));
	}

	@Test
	public void versionsOpenRestoreAndDelete() throws Exception {
		final MainFolderAct folder = companyFolder();
		// Opens 规章制度, whose row 1 is 员工手册.txt, file 101.
		tapRow(list(folder), 0);
		waitTitle(list(folder), 1, "员工手册.txt");
		openMenu(list(folder), 1);
		tapMenu("历史版本");
		// There are two versions at first: row 0 is marked as the current one and row 1 is the
		// older version 1001.
		ListView versions = dialogList(2);
		assertTrue(versions.getItemAtPosition(0).toString().endsWith("（当前版本）"));

		// 打开 downloads the old version and views it.
		tapRow(versions, 1);
		// Opening asks SyncService for the download; runSyncService runs it, and the test then
		// waits for the screen to start a viewer activity.
		tapMenu("打开");
		runSyncService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(folder).getNextStartedActivity() != null;
			}
		});
		// The download lands under bbcloud/temp in a folder named from 1, file 101 and version
		// 1001.
		File old = new File(Environment.getExternalStorageDirectory(), "bbcloud/temp/1_101_1001/员工手册.txt");
		assertEquals("第一章 总则（初稿）", new String(Files.readAllBytes(old.toPath()), "UTF-8"));

		// 恢复 makes its content the current one; the current one is kept as an old version.
		tapRow(versions, 1);
		// The menu of an older version offers exactly these three entries.
		assertEquals("[打开, 恢复, 删除]", labels().toString());
		tapMenu("恢复");
		// Restoring adds a version, because the content that was current is kept, so the list
		// grows to three.
		versions = dialogList(3);
		assertEquals("\"第一章 总则（初稿）\"", stored("files", "FileId", "101", "Content"));

		// Row 2, now version 1001, is deleted; its record leaves the server and the list drops
		// back to two rows.
		tapRow(versions, 2);
		tapMenu("删除");
		dialogList(2);
		assertEquals(null, server.find("fileVersions", "FileVersionId", "1001"));
	}


	private static void waitSynced(final MainFolderAct folder, final int position) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The ivSynced mark on a row shows that its offline copy is complete.
				return row(list(folder), position).findViewById(R.id.ivSynced).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void offlineRootFolderFolderAndFile() throws Exception {
		MainFolderAct folder = personalSpace();
		// Offline copies go under bbcloud/sync/1, in one folder for each file id.
		File sync = new File(Environment.getExternalStorageDirectory(), "bbcloud/sync/1");
		// A root folder: SyncChecker lists it and downloads all its files.
		openMenu(list(folder), 0);
		tapMenu("离线");
		runSyncService();
		// The root folder needs two service runs before its mark shows; the folder and the file
		// further down need one each.
		runSyncService();
		waitSynced(folder, 0);
		assertTrue(new File(sync, "101/员工手册.txt").exists());

		// Its file shows as offline; 取消离线 drops the copy.
		tapRow(list(folder), 0);
		waitForRows(list(folder), 2);
		waitSynced(folder, 1);
		openMenu(list(folder), 1);
		tapMenu("取消离线");
		// 取消离线 removes the copy at once, with no service run.
		assertFalse(new File(sync, "102/通讯录.txt").exists());

		// A folder, then a file by itself.
		openMenu(list(folder), 0);
		tapMenu("离线");
		runSyncService();
		waitSynced(folder, 0);
		openMenu(list(folder), 1);
		tapMenu("离线");
		runSyncService();
		waitSynced(folder, 1);
		// SyncStatus 1 in the local database marks file 102 as offline again.
		assertEquals(1, DaoFactory.getFileDao().getByFileId(102).SyncStatus);

		// The 更多 tab's 传输列表 shows the three in its offline tab.
		folder.finish();
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.tvMoreTransport).performClick();
		TransportListAct transfer = next(main, TransportListAct.class);
		transfer.findViewById(R.id.tabOffline).performClick();
		// Three offline rows: the root folder, 规章制度 at index 1 and the file at index 2, which
		// shows its mark.
		ListView offline = waitForRows((ListView) transfer.findViewById(R.id.lvTransport), 3);
		assertEquals("规章制度", title(offline, 1));
		assertEquals(View.VISIBLE, row(offline, 2).findViewById(R.id.ivSynced).getVisibility());
	}

	private static void waitDialogText(final String start) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Compares only the start of the text, since the rest, such as a time, can vary.
				return dialog != null && ((TextView) dialog.findViewById(R.id.tvDlgContent)).getText().toString().startsWith(start);
			}
		});
	}

	@Test
	public void attributesOfAFolderAndASearchedFile() throws Exception {
		MainFolderAct folder = companyFolder();
		openMenu(list(folder), 0);
		tapMenu("属性");
		// The sizes 16 bytes for 规章制度 and 13 bytes for 通讯录.txt come from the server and are shown
		// with two decimals and a trailing space.
		waitDialogText("名称：规章制度\n大小：16.00 bytes \n所有者：我");

		// The index tab's search hits have the menus too.
		folder.finish();
		main.findViewById(R.id.rb3).performClick();
		// The search runs on the text typed into the bar, and the result list is awaited only
		// after tvCancel is clicked.
		main.findViewById(R.id.etSearchInput).performClick();
		View bar = main.findViewById(R.id.llSearchBar);
		((EditText) bar.findViewById(R.id.etSearchInput)).setText("通讯录");
		bar.findViewById(R.id.tvCancel).performClick();
		openMenu(waitForRows((ListView) main.findViewById(R.id.lvSearchResult), 1), 0);
		tapMenu("属性");
		waitDialogText("名称：通讯录.txt\n大小：13.00 bytes \n修改时间：");
	}

	@Test
	public void securityLevelSetAndTakenAway() throws Exception {
		final MainFolderAct folder = companyFolder();
		openMenu(list(folder), 1);
		tapMenu("设置密级");
		// Row 1 of the three levels sets level Id 2, which the row then shows as 秘密.
		tapRow(dialogList(3), 1);
		waitToast("密级已设置");
		assertEquals("2", server.find("files", "FileId", "102").getAsJsonObject("FileSecurityLevel").get("Id").toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "秘密".equals(((TextView) row(list(folder), 1).findViewById(R.id.tvSecurityLevel)).getText().toString());
			}
		});

		// A file with a level is offered 取消密级 first.
		openMenu(list(folder), 1);
		tapMenu("设置密级");
		// Once a level is set, the list gains 取消密级 at row 0, four rows in all.
		ListView levels = dialogList(4);
		assertEquals("取消密级", levels.getItemAtPosition(0));
		tapRow(levels, 0);
		waitToast("密级已设置");
		// Clearing the level stores a JSON null, which stored renders as the text null.
		assertEquals("null", stored("files", "FileId", "102", "FileSecurityLevel"));
	}

	@Test
	public void shortcutClearedAndSetAgain() throws Exception {
		MainFolderAct folder = companyFolder();
		// 规章制度 is one of the user's shortcut folders.
		openMenu(list(folder), 0);
		tapMenu("取消快捷");
		waitToast("已取消快捷");
		assertFalse(server.state.getAsJsonArray("shortcuts").toString().contains("\"FolderId\":11"));
		// Offline 设为快捷 fails and leaves the row's menu as it was.
		ConnectivityManager cm = (ConnectivityManager) folder.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the active network so it can be put back after the offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With null as the active network info, the app sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		openMenu(list(folder), 0);
		tapMenu("设为快捷");
		waitToast("请检查网络连接");
		shadowOf(cm).setActiveNetworkInfo(online);
		openMenu(list(folder), 0);
		tapMenu("设为快捷");
		waitToast("已设为快捷");
		// and the root folder 公司资料 (FolderId 0 of its tree), one level up
		folder.onBackPressed();
		waitTitle(list(folder), 0, "公司资料");
		openMenu(list(folder), 0);
		tapMenu("设为快捷");
		waitToast("已设为快捷");

		// 快捷目录 lists them; a menu renames one (a MainActivity dialog) and 取消快捷目录 (10) removes just it.
		ShortCutRecentActivity shortcuts = fromHome(7, ShortCutRecentActivity.class);
		ListView lv = (ListView) shortcuts.findViewById(R.id.lvList);
		// The shortcut list shows 2024 first, then 规章制度 and 公司资料.
		waitTitle(lv, 1, "规章制度");
		assertEquals("公司资料", title(lv, 2));
		// Long-pressing row 1 opens that shortcut's menu through the list's own listener, with the
		// list passed as the view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv, 1, 1);
		tapMenu("重命名");
		confirm("制度");
		waitToast("重命名成功");
		assertEquals("\"制度\"", stored("folders", "FolderId", "11", "Name"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv, 1, 1);
		tapMenu("取消快捷目录");
		// Removing 规章制度 leaves two rows.
		waitForRows(lv, 2);
		assertEquals("2024", title(lv, 0));
		// The 文件 tab's shortcut row shows 公司资料 too, until 取消快捷目录 removes it.
		main.findViewById(R.id.rb3).performClick();
		// llShortcut holds one child per shortcut, so a second child naming 公司资料 shows that the
		// tab has it.
		final ViewGroup row = (ViewGroup) main.findViewById(R.id.llShortcut);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row.getChildCount() == 2
						&& "公司资料".equals(((TextView) row.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
			}
		});
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv, 1, 1);
		tapMenu("取消快捷目录");
		// The second removal hits row 1 again, now 公司资料, which leaves only 2024.
		waitForRows(lv, 1);
		assertEquals("2024", title(lv, 0));
	}

	@Test
	public void archivedFolderShowsInTheArchiveSpace() throws Exception {
		MainFolderAct folder = teamSpace();
		tapRow(list(folder), 0);
		waitTitle(list(folder), 0, "春季活动");
		openMenu(list(folder), 0);
		tapMenu("归档");
		// Archiving asks for a name, then for a confirmation, before the folder leaves the list.
		confirm("2024归档");
		confirm(null);
		waitForRows(list(folder), 0);

		ArchiveSpaceActivity archive = fromHome(4, ArchiveSpaceActivity.class);
		// The archive space lists two entries, and index 1 is the one that holds 春季活动.
		waitForRows((ListView) archive.findViewById(R.id.lvList), 2).performItemClick(null, 1, 1);
		MainFolderAct archived = next(archive, MainFolderAct.class);
		waitTitle(list(archived), 0, "春季活动");
		// An archived item offers only 属性.
		assertEquals("[属性]", openMenu(list(archived), 0).toString());
	}

	@Test
	public void fileWithoutEditRightHasNoEditingItems() throws Exception {
		MainFolderAct folder = teamSpace();
		tapRow(list(folder), 1);
		waitTitle(list(folder), 0, "报价单.txt");
		// Row 0 of 合作方资料 is another user's file, and its menu lists these six entries only.
		assertEquals("[审批, 发起审阅, 分享, 离线, 设置标签, 属性]", openMenu(list(folder), 0).toString());
	}

	@Test
	public void filesTabShowsANewRootFolderAndShortcutOnReturn() throws Exception {
		MainFolderAct folder = companyFolder();
		openMenu(list(folder), 0);
		tapMenu("取消快捷");
		waitToast("已取消快捷");
		main.findViewById(R.id.rb3).performClick();
		// After 取消快捷, the files tab shows one root folder and one shortcut.
		ListView roots = waitForRows((ListView) main.findViewById(R.id.lvRootFolders), 1);
		ViewGroup shortcuts = (ViewGroup) main.findViewById(R.id.llShortcut);
		waitChildren(shortcuts, 1);

		openMenu(list(folder), 0);
		tapMenu("设为快捷");
		waitToast("已设为快捷");
		// Going back to the root level makes the add create a root folder there.
		folder.onBackPressed();
		waitForRows(list(folder), 1);
		newFolder(folder, "项目资料");
		waitTitle(list(folder), 1, "项目资料");
		// Switching to another tab and back makes the files tab load again, now with two root
		// folders and two shortcuts.
		main.findViewById(R.id.rb1).performClick();
		main.findViewById(R.id.rb3).performClick();
		waitForRows(roots, 2);
		waitChildren(shortcuts, 2);
	}

	private static void waitChildren(final ViewGroup group, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return group.getChildCount() == count;
			}
		});
	}

	@Test
	public void withoutNetworkAFileAMenuActionAndAListToastTheNetworkText() throws Exception {
		MainFolderAct folder = companyFolder();
		// Cuts the network before any tap, so opening a file, a menu action and the shortcut
		// screen each show the network text.
		shadowOf((ConnectivityManager) folder.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tapRow(list(folder), 1);
		waitToast("请检查网络连接");
		openMenu(list(folder), 0);
		tapMenu("取消快捷");
		waitToast("请检查网络连接");
		// fromHome reuses main and starts the shortcut screen, whose list load then shows the
		// network text.
		fromHome(7, ShortCutRecentActivity.class);
		waitToast("请检查网络连接");
	}
}
