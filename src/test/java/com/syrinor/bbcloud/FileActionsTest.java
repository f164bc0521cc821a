package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.utils.ZCYXUserAction;
import com.syrinor.yyt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

	/** From the 文件 tab, the folder screen on root folder 公司资料 (规章制度, 通讯录.txt). */
	private MainFolderAct companyFolder() throws Exception {
		MainIndexAct main = loginToMain(COMPANY_USER, COMPANY_PASSWORD);
		main.findViewById(R.id.rb3).performClick();
		ListView roots = (ListView) main.findViewById(R.id.lvRootFolders);
		waitForRows(roots, 1);
		tapRow(roots, 0);
		MainFolderAct folder = next(main, MainFolderAct.class);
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
}
