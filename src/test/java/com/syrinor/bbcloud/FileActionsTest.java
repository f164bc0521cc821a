package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.syrinor.bbcloud.act.FolderSelectorAct;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.YYTAction;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.utils.YYTActionParser;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.yyt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The item menus of the folder screen (issue 7): each code does its work on the stand-in server
 * and the list shows the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest extends AppTestSupport {

	@Before
	public void companyWithoutCustomization() {
		server.state.getAsJsonObject("company").add("Customization", JsonNull.INSTANCE);
		ZCYXUserAction.setShowDelItem(false);
	}

	/** From the home grid's 个人空间, the folder screen on the personal space's root folders (公司资料). */
	private MainFolderAct personalSpace() throws Exception {
		if (!YYTActionParser.getInstance().isContains(3)) {
			YYTActionParser.getInstance().checkAction(3);
		}
		MainIndexAct main = loginToMain(COMPANY_USER, COMPANY_PASSWORD);
		GridView grid = (GridView) main.findViewById(R.id.gvActions);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((YYTAction) grid.getAdapter().getItem(i)).Action == 3) {
				grid.performItemClick(null, i, i);
			}
		}
		MainFolderAct folder = next(main, MainFolderAct.class);
		waitForRows(list(folder), 1);
		return folder;
	}

	/** The folder screen on root folder 公司资料 (规章制度, 通讯录.txt). */
	private MainFolderAct companyFolder() throws Exception {
		MainFolderAct folder = personalSpace();
		tapRow(list(folder), 0);
		waitForRows(list(folder), 2);
		return folder;
	}

	private static ListView list(MainFolderAct act) {
		return (ListView) act.getCurrentView().findViewById(R.id.lvFolder);
	}

	private static void tapRow(ListView lv, int position) {
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	private static String rowTitle(ListView lv, int position) {
		shadowOf(lv).populateItems();
		return ((TextView) lv.getChildAt(position).findViewById(com.syrinor.bbcloud.R.id.title)).getText().toString();
	}

	private static void waitForRows(final ListView lv, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
	}

	private static void waitForTitle(final ListView lv, final int position, final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() > position && title.equals(rowTitle(lv, position));
			}
		});
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
	}

	/** Taps a row's drop-down and returns the labels of the menu it opens. */
	private static List<String> openMenu(ListView lv, int position) {
		shadowOf(lv).populateItems();
		lv.getChildAt(position).findViewById(com.syrinor.bbcloud.R.id.ivDropMenu).performClick();
		return menuLabels();
	}

	private static List<String> menuLabels() {
		AdapterView<?> grid = menuGrid();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			labels.add(((PopItem) grid.getAdapter().getItem(i)).mName);
		}
		return labels;
	}

	private static AdapterView<?> menuGrid() {
		return (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.moreListview);
	}

	/** Taps the item of the menu shown. */
	private static void tapMenu(String label) {
		AdapterView<?> grid = menuGrid();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((PopItem) grid.getAdapter().getItem(i)).mName.equals(label)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	/** Types into the dialog shown and confirms it. */
	private static void confirm(String input) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (input != null) {
			((EditText) dialog.findViewById(R.id.etDlgInput)).setText(input);
		}
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
	}

	private String stored(String list, String field, String id, String value) {
		return server.find(list, field, id).get(value).getAsString();
	}

	@Test
	public void renameAndARefusedName() throws Exception {
		MainFolderAct folder = companyFolder();
		openMenu(list(folder), 1);
		tapMenu("重命名");
		confirm("电话簿.txt");
		waitForTitle(list(folder), 1, "电话簿.txt");
		assertEquals("电话簿.txt", stored("files", "FileId", "102", "Name"));

		// A name another item of the folder has is refused by the server.
		openMenu(list(folder), 1);
		tapMenu("重命名");
		confirm("规章制度");
		waitForToast("该名称已存在");
		assertEquals("电话簿.txt", stored("files", "FileId", "102", "Name"));
	}

	@Test
	public void deleteThenRestoreShownWithDeletedItems() throws Exception {
		MainFolderAct folder = companyFolder();
		openMenu(list(folder), 0);
		tapMenu("删除");
		confirm(null);
		waitForRows(list(folder), 1);
		assertEquals("3", stored("folders", "FolderId", "11", "Status"));

		// 显示隐藏删除项 lists it again; its menu offers only 恢复文件夹.
		folder.getCurrentView().findViewById(R.id.llMenu).performClick();
		ListView top = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvTopPop);
		tapRow(top, 1);
		waitForRows(list(folder), 2);
		assertEquals("[恢复文件夹]", openMenu(list(folder), 0).toString());
		tapMenu("恢复文件夹");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored("folders", "FolderId", "11", "Status").equals("1");
			}
		});
	}

	private static void newFolder(MainFolderAct folder, String name) {
		folder.getCurrentView().findViewById(R.id.llAdd).performClick();
		tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDlgMenu), 0);
		confirm(name);
	}

	@Test
	public void addButtonCreatesARootFolderOrAFolder() throws Exception {
		MainFolderAct folder = personalSpace();
		newFolder(folder, "项目资料");
		waitForTitle(list(folder), 1, "项目资料");
		assertEquals("0", stored("rootFolders", "Name", "项目资料", "SpaceId"));

		tapRow(list(folder), 0);
		waitForRows(list(folder), 2);
		newFolder(folder, "制度汇编");
		waitForTitle(list(folder), 1, "制度汇编");
		assertEquals("1", stored("folders", "Name", "制度汇编", "RootFolderId"));
	}

	/** Picks personal space, then the folders named, in FolderSelectorAct and hands its answer back. */
	private static void pickFolder(MainFolderAct folder, String... path) throws Exception {
		ShadowActivity.IntentForResult req = shadowOf(folder).getNextStartedActivityForResult();
		FolderSelectorAct selector = Robolectric.buildActivity(FolderSelectorAct.class, req.intent).setup().get();
		ListView lv = (ListView) selector.findViewById(R.id.lvH5List);
		tapRow(lv, 0);
		for (String name : path) {
			waitForTitle(lv, 0, name);
			tapRow(lv, 0);
		}
		selector.findViewById(R.id.tvH5Add).performClick();
		assertTrue(selector.isFinishing());
		shadowOf(folder).receiveResult(req.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
	}

	@Test
	public void copyAndMoveToAPickedFolder() throws Exception {
		MainFolderAct folder = companyFolder();
		openMenu(list(folder), 1);
		tapMenu("复制到");
		pickFolder(folder, "公司资料", "规章制度");
		waitForToast("已复制到规章制度");
		JsonArray files = server.state.getAsJsonArray("files");
		JsonObject copy = files.get(files.size() - 1).getAsJsonObject();
		assertEquals("通讯录.txt in 11", copy.get("Name").getAsString() + " in " + copy.get("FolderId").getAsString());
		openMenu(list(folder), 1);
		tapMenu("转存到");
		pickFolder(folder, "公司资料", "规章制度", "2024");
		waitForRows(list(folder), 1);
		assertEquals("12", stored("files", "FileId", "102", "FolderId"));
	}

	/** The list of the versions dialog once it shows count rows. */
	private static ListView versions(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				ListView lv = dialog == null ? null : (ListView) dialog.findViewById(R.id.lvDlgMenu);
				return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDlgMenu);
	}

	@Test
	public void versionsOpenRestoreAndDelete() throws Exception {
		final MainFolderAct folder = companyFolder();
		tapRow(list(folder), 0);
		waitForTitle(list(folder), 1, "员工手册.txt");
		openMenu(list(folder), 1);
		tapMenu("历史版本");
		ListView versions = versions(2);
		assertTrue(versions.getAdapter().getItem(0).toString().endsWith("（当前版本）"));

		// 打开 downloads the old version and views it.
		tapRow(versions, 1);
		tapMenu("打开");
		runSyncService();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(folder).getNextStartedActivity() != null;
			}
		});
		File old = new File(Environment.getExternalStorageDirectory(), "bbcloud/temp/1_101_1001/员工手册.txt");
		assertEquals("第一章 总则（初稿）", new String(Files.readAllBytes(old.toPath()), "UTF-8"));

		// 恢复 makes its content the current version; the current one is kept as an old version.
		tapRow(versions, 1);
		assertEquals("[打开, 恢复, 删除]", menuLabels().toString());
		tapMenu("恢复");
		versions = versions(3);
		assertEquals("第一章 总则（初稿）", stored("files", "FileId", "101", "Content"));

		tapRow(versions, 2);
		tapMenu("删除");
		versions(2);
		assertEquals(null, server.find("fileVersions", "FileVersionId", "1001"));
	}

	/** Waits for the download SyncService is asked for and runs it, as the system would. */
	private static void runSyncService() throws Exception {
		final Intent[] intent = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				return intent[0] != null && intent[0].getComponent().getClassName().equals(SyncService.class.getName());
			}
		});
		Robolectric.buildService(SyncService.class, intent[0]).create().startCommand(0, 1);
	}

	private static void waitForSynced(final MainFolderAct folder, final int position) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(list(folder)).populateItems();
				return list(folder).getChildAt(position).findViewById(R.id.ivSynced).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static String offlineList() {
		String list = "";
		for (OfflineFile item : DaoFactory.getSyncDao().getOfflineItems()) {
			list += item.name + " " + item.SyncStatus + ";";
		}
		return list;
	}

	@Test
	public void offlineRootFolderFolderAndFile() throws Exception {
		MainFolderAct folder = personalSpace();
		File sync = new File(Environment.getExternalStorageDirectory(), "bbcloud/sync/1");
		// A root folder: SyncChecker lists it and downloads all its files.
		openMenu(list(folder), 0);
		tapMenu("离线");
		runSyncService();
		runSyncService();
		waitForSynced(folder, 0);
		assertTrue(new File(sync, "101/员工手册.txt").exists());
		assertEquals("公司资料 1;", offlineList());

		// Its file shows as offline; 取消离线 drops the copy.
		tapRow(list(folder), 0);
		waitForRows(list(folder), 2);
		waitForSynced(folder, 1);
		assertTrue(openMenu(list(folder), 1).contains("取消离线"));
		tapMenu("取消离线");
		assertFalse(new File(sync, "102/通讯录.txt").exists());

		// A folder, then a file by itself.
		openMenu(list(folder), 0);
		tapMenu("离线");
		runSyncService();
		waitForSynced(folder, 0);
		openMenu(list(folder), 1);
		tapMenu("离线");
		runSyncService();
		waitForSynced(folder, 1);
		assertEquals(1, DaoFactory.getFileDao().getByFileId(102).SyncStatus);
		assertEquals("公司资料 1;规章制度 1;通讯录.txt 1;", offlineList());
	}

	@Test
	public void attributesOfAFileAndAFolder() throws Exception {
		MainFolderAct folder = companyFolder();
		openMenu(list(folder), 1);
		tapMenu("属性");
		waitForDialogText("名称：通讯录.txt\n大小：13.00 bytes \n修改时间：");
		openMenu(list(folder), 0);
		tapMenu("属性");
		waitForDialogText("名称：规章制度\n大小：16.00 bytes \n所有者：我");
	}

	private static void waitForDialogText(final String start) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && ((TextView) dialog.findViewById(R.id.tvDlgContent)).getText().toString().startsWith(start);
			}
		});
	}

	@Test
	public void securityLevelSetAndTakenAway() throws Exception {
		final MainFolderAct folder = companyFolder();
		openMenu(list(folder), 1);
		tapMenu("设置密级");
		ListView levels = versions(3);
		tapRow(levels, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(list(folder)).populateItems();
				return "秘密".equals(((TextView) list(folder).getChildAt(1).findViewById(R.id.tvSecurityLevel)).getText().toString());
			}
		});
		assertEquals("2", server.find("files", "FileId", "102").getAsJsonObject("FileSecurityLevel").get("Id").getAsString());

		// A file with a level is offered 取消密级 first.
		openMenu(list(folder), 1);
		tapMenu("设置密级");
		levels = versions(4);
		assertEquals("取消密级", levels.getAdapter().getItem(0));
		tapRow(levels, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.find("files", "FileId", "102").get("FileSecurityLevel").isJsonNull();
			}
		});
	}
}
