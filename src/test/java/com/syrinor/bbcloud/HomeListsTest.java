/*
 * Opens each screen of the home grid after login, then checks what it lists and what its taps
 * start, against the fake server's state. open saves desktop_actions as "1,2,3,4,5,6,7," before
 * logging in, so all seven cells are shown and action n sits at grid position n-1. rows waits for
 * a list to fill, and text renders one row through the adapter to read a field. The last two tests
 * cover an empty answer and a refused one.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrinor.bbcloud.act.ApprovalListActivity;
import com.syrinor.bbcloud.act.ApprovalReviewListActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.ShortCutRecentActivity;
import com.syrinor.bbcloud.act.space.ArchiveSpaceActivity;
import com.syrinor.bbcloud.act.space.SpaceActivity;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The screens the home grid opens, reached from the home tab with all seven actions shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest extends AppTestSupport {

	/** Logs in, taps the grid cell of the action (1-7) and returns the screen it opened. */
	private <T extends Activity> T open(String account, String password, int action, Class<T> cls) throws Exception {
		// Saved before login so the home grid is built from it.
		SpUtil.saveString("desktop_actions", "1,2,3,4,5,6,7,");
		MainIndexAct main = loginToMain(account, password);
		((GridView) main.findViewById(R.id.gvActions)).performItemClick(null, action - 1, 0);
		return next(main, cls);
	}

	private <T extends Activity> T open(int action, Class<T> cls) throws Exception {
		return open(COMPANY_USER, COMPANY_PASSWORD, action, cls);
	}

	private static ListView list(Activity screen) throws Exception {
		return rows((ListView) screen.findViewById(R.id.lvList));
	}

	/** The list once it shows rows. */
	private static ListView rows(final ListView lv) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends on the first row, so this helper cannot be used for lists that
				// stay empty; see emptyListShowsTheEmptyText.
				return lv.getCount() > 0;
			}
		});
		return lv;
	}

	private static String text(AbsListView lv, int row, int id) {
		// getView with a null convertView builds a fresh row, so the text is read without layout
		// and works for grids as well as lists.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void approvalsShowWithStatus() throws Exception {
		ListView lv = list(open(1, ApprovalListActivity.class));
		assertEquals(2, lv.getCount());
		assertEquals("采购申请：工业盐20吨", text(lv, 0, R.id.tvName));
		assertEquals("已完成", text(lv, 0, R.id.tvStatus));
		assertEquals("等待审批", text(lv, 1, R.id.tvStatus));
	}

	@Test
	public void reviewsShowWithDueDate() throws Exception {
		ListView lv = list(open(2, ApprovalReviewListActivity.class));
		assertEquals("员工手册.txt", text(lv, 0, R.id.tvName));
		assertTrue(text(lv, 0, R.id.tvTime).startsWith("截止时间:2024-04-01"));
	}

	@Test
	public void spacesOpenAndAddCreatesOne() throws Exception {
		SpaceActivity screen = open(5, SpaceActivity.class);
		final ListView lv = list(screen);
		assertEquals("市场部", text(lv, 0, R.id.tvName));
		lv.performItemClick(null, 0, 0);
		// No wait is used, so the folder screen's intent is started within the item click.
		Intent folder = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainFolderAct.class.getName(), folder.getComponent().getClassName());
		assertEquals(1, ((Space) folder.getSerializableExtra("space")).SpaceId);

		screen.findViewById(R.id.tvListAdd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etDlgInput)).setText("研发部");
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 2;
			}
		});
		assertEquals("研发部", text(lv, 1, R.id.tvName));
		// The substring check depends on the server writing Name, Type and Members next to each
		// other in that order, with Type 2 and the creator's id 1.
		assertTrue(server.state.getAsJsonArray("spaces").toString().contains("\"Name\":\"研发部\",\"Type\":2,\"Members\":[1]"));
	}

	@Test
	public void archivedSpaceOpensItsArchivedRootFolders() throws Exception {
		ArchiveSpaceActivity screen = open(4, ArchiveSpaceActivity.class);
		ListView lv = list(screen);
		assertEquals(1, lv.getCount());
		assertEquals("2023项目", text(lv, 0, R.id.tvName));
		lv.performItemClick(null, 0, 0);
		MainFolderAct folder = next(screen, MainFolderAct.class);
		ListView roots = rows((ListView) folder.getCurrentView().findViewById(R.id.lvFolder));
		assertEquals("项目总结", text(roots, 0, com.syrinor.bbcloud.R.id.title));
	}

	@Test
	public void recentFileOpens() throws Exception {
		ShortCutRecentActivity screen = open(6, ShortCutRecentActivity.class);
		ListView lv = list(screen);
		assertEquals(2, lv.getCount());
		assertEquals("员工手册.txt", text(lv, 0, com.syrinor.bbcloud.R.id.title));
		// Already downloaded: the tap opens it at once.
		File file = new File(((RecentFile) lv.getItemAtPosition(0)).toZCYXFile().getPath());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write("第一章 总则".getBytes("UTF-8"));
		out.close();
		lv.performItemClick(null, 0, 0);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().endsWith("/bbcloud/sync/1/101/员工手册.txt"));
	}

	@Test
	public void shortcutFolderOpensAndItsMenuRemovesIt() throws Exception {
		ShortCutRecentActivity screen = open(7, ShortCutRecentActivity.class);
		final ListView lv = list(screen);
		assertEquals(2, lv.getCount());
		assertEquals("规章制度", text(lv, 0, com.syrinor.bbcloud.R.id.title));
		lv.performItemClick(null, 0, 0);
		Intent folder = shadowOf(screen).getNextStartedActivity();
		assertEquals(11, ((ShortCutFolder) folder.getSerializableExtra("folder")).FolderId);
		// A shortcut opens the folder screen with space id 0.
		assertEquals(0, ((Space) folder.getSerializableExtra("space")).SpaceId);

		// The long-click listener is called directly, with the list itself passed as the row view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv, 0, 0);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView menu = (GridView) pop.getContentView().findViewById(R.id.moreListview);
		// Cell 5 of the pop-up grid is 取消快捷目录, which the label check confirms before the tap.
		int cancel = 5; // 取消快捷目录
		assertEquals("取消快捷目录", text(menu, cancel, R.id.lable));
		menu.performItemClick(menu.getAdapter().getView(cancel, null, menu), cancel, cancel);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 1;
			}
		});
		assertEquals("2024", text(lv, 0, com.syrinor.bbcloud.R.id.title));
		assertFalse(server.state.getAsJsonArray("shortcuts").toString().contains("\"FolderId\":11"));
	}

	@Test
	public void emptyListShowsTheEmptyText() throws Exception {
		// This account has no approvals, so rows() cannot be used. The wait is instead on the
		// adapter's data becoming non-null, which marks the load as done.
		final ListView lv = (ListView) open(PERSONAL_USER, PERSONAL_PASSWORD, 1, ApprovalListActivity.class)
				.findViewById(R.id.lvList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((XBaseAdapter<?>) lv.getAdapter()).getDatas() != null;
			}
		});
		assertEquals(0, lv.getCount());
		assertEquals(View.VISIBLE, lv.getEmptyView().getVisibility());
	}

	@Test
	public void refusedListToastsTheServersMessage() throws Exception {
		SpUtil.saveString("desktop_actions", "1,2,3,4,5,6,7,");
		MainIndexAct main = loginToMain(COMPANY_USER, COMPANY_PASSWORD);
		// The session key is replaced after login, so the list request made by the next screen is
		// refused.
		SpUtil.saveString("session_key", "expired");
		((GridView) main.findViewById(R.id.gvActions)).performItemClick(null, 1, 0);
		ApprovalReviewListActivity screen = next(main, ApprovalReviewListActivity.class);
		waitForToast("会话已失效，请重新登录");
		assertEquals(0, ((ListView) screen.findViewById(R.id.lvList)).getCount());
	}
}
