/*
 * Tests the sharing and workflow entries of the folder screen's item menus as the company user.
 * companyFolder opens the single root folder and waits for its two rows: row 0 the folder, row 1
 * the file. menu opens a row's drop menu and taps an entry by label; dialog waits for a dialog by
 * title. Each test checks the screen and then the arrays in the server's state that the action
 * should have written. One test signs in as the colleague a folder was shared with and follows the
 * message into that folder.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrinor.bbcloud.act.ApprovalListActivity;
import com.syrinor.bbcloud.act.ApprovalReviewListActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.act.ShareContactAct;
import com.syrinor.bbcloud.act.ShareLinkAct;
import com.syrinor.bbcloud.adapter.MessageAdapter;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.ApprovalDetail;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ReviewItem;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.service.EventsService;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The sharing and workflow codes of the item menus, from the folder screen of 公司资料
 * (规章制度, 通讯录.txt), each checked on the screen and in the stand-in server's store.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActionsTest extends AppTestSupport {

	/**
	 * Both rows must be present before returning, since menu addresses them by child index.
	 */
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

	/** Opens the menu of a row of the folder screen and taps its item. */
	private static void menu(MainFolderAct folder, int row, String label) {
		shadowOf(list(folder)).populateItems();
		list(folder).getChildAt(row).findViewById(com.syrinor.bbcloud.R.id.ivDropMenu).performClick();
		AdapterView<?> grid = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.moreListview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((PopItem) grid.getAdapter().getItem(i)).mName.equals(label)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no " + label);
	}

	/** The dialog of that title, once shown. */
	private static Dialog dialog(final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing()
						&& title.equals(((TextView) d.findViewById(R.id.tvDConfirmTitle)).getText().toString());
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private static String rowText(ListView lv, int row, int id) {
		shadowOf(lv).populateItems();
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	private JsonArray stored(String list) {
		return server.state.getAsJsonArray(list);
	}

	/**
	 * Null when nothing has been copied.
	 */
	private static CharSequence clipboard() {
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip() == null ? null : cm.getPrimaryClip().getItemAt(0).getText();
	}

	@Test
	public void shareAFileLinkWithTheSecurityPolicyThenMailIt() throws Exception {
		// The policy is turned on before login so the share screen offers the security spinner.
		server.find("companies", "CompanyId", "7").getAsJsonObject("AccountConfiguration").addProperty("EnableShareSecurityPolicy", true);
		MainFolderAct folder = companyFolder();
		menu(folder, 1, "分享");
		ShareLinkAct share = next(folder, ShareLinkAct.class);
		assertEquals(View.GONE, share.findViewById(R.id.llIp).getVisibility());
		final Spinner policy = (Spinner) share.findViewById(R.id.llSecurity).findViewById(R.id.spDropdown);
		// The spinner is filled after a load; two options are expected, and choosing index 1 is
		// stored as PasswordPolicy 2.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return policy.getAdapter() != null && policy.getAdapter().getCount() == 2;
			}
		});
		policy.setSelection(1);
		share.findViewById(R.id.tvCopyLink).performClick();
		waitForToast("已复制到粘贴板");
		JsonObject link = stored("links").get(0).getAsJsonObject();
		assertEquals(2, link.get("PasswordPolicy").getAsInt());
		// The copied text is the stored link's landing address.
		assertEquals(link.get("LandingUrl").getAsString(), clipboard().toString());

		((EditText) share.findViewById(R.id.etEmail)).setText("wangwu@yyt.example");
		share.findViewById(R.id.tvSendEmail).performClick();
		waitForToast("邮件已发送");
		JsonObject mail = stored("mails").get(0).getAsJsonObject();
		// The mail reuses the link's token, and links still holds one entry, so mailing creates no
		// second link.
		assertEquals(link.get("Token"), mail.get("Token"));
		assertEquals("wangwu@yyt.example", mail.getAsJsonArray("Users").get(0).getAsJsonObject().get("Email").getAsString());
		assertEquals(1, stored("links").size());
	}

	@Test
	public void aFileWithASecurityLevelIsRefusedALink() throws Exception {
		MainFolderAct folder = companyFolder();
		// another client gave the file a security level after the list was loaded
		server.find("files", "FileId", "102").add("FileSecurityLevel", server.find("securityLevels", "Id", "2"));
		menu(folder, 1, "分享");
		ShareLinkAct share = next(folder, ShareLinkAct.class);
		share.findViewById(R.id.tvCopyLink).performClick();
		waitForToast("密级文件不能分享");
		// Refused before any link is stored, so nothing reaches the clipboard.
		assertEquals(0, stored("links").size());
		assertEquals(null, clipboard());
	}

	@Test
	public void folderLinksAreManagedAndARemovedLinkNoLongerLists() throws Exception {
		MainFolderAct folder = companyFolder();
		menu(folder, 0, "分享");
		next(folder, ShareLinkAct.class).findViewById(R.id.tvCopyLink).performClick();
		waitForToast("已复制到粘贴板");

		// The same menu's 分享管理 opens ShareLinkAct on its manager tab, listing the folder link just
		// made.
		menu(folder, 0, "分享管理");
		ShareLinkAct manage = next(folder, ShareLinkAct.class);
		assertTrue(manage.findViewById(R.id.manager).isSelected());
		ListView links = (ListView) manage.findViewById(R.id.lvLinks);
		waitForRows(links, 1);
		assertEquals("规章制度", rowText(links, 0, R.id.tvName));
		assertEquals(stored("links").get(0).getAsJsonObject().get("LandingUrl").getAsString(), rowText(links, 0, R.id.tvUrl));

		links.getChildAt(0).findViewById(R.id.llDropDown).performClick();
		// Deleting asks for confirmation in a dialog titled 删除链接.
		dialog("删除链接").findViewById(R.id.tvDlgConfirm).performClick();
		waitForToast("链接已删除");
		waitForRows(links, 0);
		// With no links left the empty label is shown and the store is empty.
		assertEquals(View.VISIBLE, manage.findViewById(R.id.tvLinksEmpty).getVisibility());
		assertEquals(0, stored("links").size());
	}

	@Test
	public void shareAFolderWithADepartmentAndAColleague() throws Exception {
		MainFolderAct folder = companyFolder();
		menu(folder, 0, "共享");
		ShareContactAct pick = next(folder, ShareContactAct.class);
		ListView contacts = (ListView) pick.findViewById(R.id.lvContacts);
		waitForRows(contacts, 3);
		// Rows are matched by name, so the department row is tapped wherever it sits among the
		// three.
		for (int i = 0; i < 3; i++) {
			if (rowText(contacts, i, R.id.tvName).equals("总部/财务部")) {
				tapRow(contacts, i);
			}
		}
		((EditText) pick.findViewById(R.id.etContactSearch)).setText("王");
		pick.findViewById(R.id.tvContactSearch).performClick();
		waitForRows(contacts, 1);
		assertEquals("王五", rowText(contacts, 0, R.id.tvName));
		tapRow(contacts, 0);
		// A selected contact shows the check mark.
		assertEquals("✓", rowText(contacts, 0, R.id.tvArray));
		pick.findViewById(R.id.tvContactOk).performClick();
		waitForToast("共享成功");
		assertTrue(pick.isFinishing());
		// Exactly two share records for folder 11 under root 1, shared by user 1: user 3 first,
		// then group 2, and the folder is marked Shared.
		assertEquals("[{\"RootFolderId\":1,\"FolderId\":11,\"UserId\":3,\"SharedBy\":1},"
				+ "{\"RootFolderId\":1,\"FolderId\":11,\"GroupId\":2,\"SharedBy\":1}]", stored("shares").toString());
		assertTrue(server.find("folders", "FolderId", "11").get("Shared").getAsBoolean());

		// 王五 (on a phone of his own), named and in 财务部, gets one 文件夹分享 message; its 进入文件夹 opens 规章制度.
		UserInfoManager.clearUser();
		// Clears the signed-in user and the saved login email before signing in as the colleague.
		SpUtil.saveString("login_email", "");
		MainIndexAct main = loginToMain("wangwu@yyt.example", "111111");
		// Pops started services until EventsService, then runs it until events are stored.
		Intent events = shadowOf(main).getNextStartedService();
		while (!EventsService.class.getName().equals(events.getComponent().getClassName())) {
			events = shadowOf(main).getNextStartedService();
		}
		Robolectric.buildService(EventsService.class, events).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DaoFactory.getMessageDao().getLastEventId() > 0;
			}
		});
		main.findViewById(R.id.rb2).performClick();
		ListView messages = (ListView) main.findViewById(R.id.flMessages).findViewById(android.R.id.list);
		final MessageAdapter rows = (MessageAdapter) ((HeaderViewListAdapter) messages.getAdapter()).getWrappedAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The colleague receives exactly one message, the folder share.
				return rows.getCount() == 1;
			}
		});
		assertEquals("文件夹分享", rows.getItem(0).Title);
		assertEquals("规章制度", rows.getItem(0).Descrtion);
		// row 0 under the list's header
		messages.performItemClick(messages.getAdapter().getView(1, null, messages), 1, 1);
		final MsgFolderShareActivity share = next(main, MsgFolderShareActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return share.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE;
			}
		});
		share.findViewById(R.id.tvEnterFolder).performClick();
		// The folder opened is the shared one, id 11.
		ZCYXFolder opened = (ZCYXFolder) shadowOf(share).getNextStartedActivity().getSerializableExtra("folder");
		assertEquals(11, opened.FolderId);
		assertEquals("规章制度", opened.Name);
	}

	@Test
	public void setTheTagsOfAFile() throws Exception {
		MainFolderAct folder = companyFolder();
		menu(folder, 1, "设置标签");
		Dialog tags = dialog("设置标签");
		EditText input = (EditText) tags.findViewById(R.id.etDlgInput);
		// The dialog is prefilled with the file's current tag; input split at the full-width comma
		// becomes two tags.
		assertEquals("通讯", input.getText().toString());
		input.setText("通讯，名单");
		tags.findViewById(R.id.tvDlgConfirm).performClick();
		waitForToast("标签已设置");
		// Tags are stored per FileVersionId 102 as a JSON array in entry order.
		assertEquals("[\"通讯\",\"名单\"]", server.find("fileTags", "FileVersionId", "102").get("Tags").toString());
	}

	@Test
	public void startAnApprovalOfAFile() throws Exception {
		MainFolderAct folder = companyFolder();
		menu(folder, 1, "审批");
		ListView types = (ListView) dialog("选择审批类型").findViewById(R.id.lvDlgMenu);
		// Two approval types load; row 1 is 合同审批, which is stored as WorkFlowId 2.
		waitForRows(types, 2);
		shadowOf(types).populateItems();
		assertEquals("合同审批", ((TextView) types.getChildAt(1)).getText().toString());
		tapRow(types, 1);
		waitForToast("审批已发起");
		JsonArray forms = stored("approvals");
		// The new form is appended, so it is the last entry.
		JsonObject form = forms.get(forms.size() - 1).getAsJsonObject();
		assertEquals("通讯录.txt", form.get("Title").getAsString());
		assertEquals(2, form.get("WorkFlowId").getAsInt());
		assertEquals(1, form.get("CreatorId").getAsInt());
		assertFalse(form.get("IsCompleted").getAsBoolean());
		waitForTitle(ApprovalListActivity.class, "通讯录.txt");
	}

	@Test
	public void startAReviewOfAFile() throws Exception {
		MainFolderAct folder = companyFolder();
		menu(folder, 1, "发起审阅");
		// Confirming starts a review of file 102 created by user 1.
		dialog("发起审阅").findViewById(R.id.tvDlgConfirm).performClick();
		waitForToast("审阅已发起");
		JsonArray reviews = stored("reviews");
		JsonObject review = reviews.get(reviews.size() - 1).getAsJsonObject();
		assertEquals("通讯录.txt", review.get("Title").getAsString());
		assertEquals(102, review.get("FileId").getAsInt());
		assertEquals(1, review.get("CreatorId").getAsInt());
		waitForTitle(ApprovalReviewListActivity.class, "通讯录.txt");
	}

	/** The home tab's list screen (审批 / 审阅) lists a row with the title. */
	private static void waitForTitle(Class<? extends Activity> screen, final String title) throws Exception {
		final ListView lv = (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lvList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < lv.getCount(); i++) {
					Object row = lv.getItemAtPosition(i);
					if (title.equals(row instanceof ApprovalDetail ? ((ApprovalDetail) row).Title : ((ReviewItem) row).Title)) {
						return true;
					}
				}
				return false;
			}
		});
	}
}
