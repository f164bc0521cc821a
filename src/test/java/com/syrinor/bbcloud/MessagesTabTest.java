/*
 * Tests the messages tab of the main screen against the server's seeded events. openMessages finds
 * the EventsService start the main screen requested, runs it, waits until the badge and the
 * message store agree, then opens the tab. The main field is shared by all helpers, which read the
 * badge by reflection and unwrap the list's header adapter to reach MessageAdapter. The tests
 * cover marking read, opening shares and notices, new events with their notification, type
 * filters, the row menu, withdrawn or offline shares, and an empty list.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.MsgFolderShareActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.adapter.MessageAdapter;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.PopItem;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.bbcloud.service.EventsService;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest extends AppTestSupport {
	/**
	 * Set by openMessages or by the test itself; every helper reads views through it, so it must
	 * be assigned before any helper runs.
	 */
	private MainIndexAct main;

	/** Runs the EventsService the main screen started until its first count, opens the tab. */
	private void openMessages(MainIndexAct mainScreen, final int unread) throws Exception {
		main = mainScreen;
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!EventsService.class.getName().equals(it.getComponent().getClassName())) {
			it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		Robolectric.buildService(EventsService.class, it).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge() == unread && DaoFactory.getMessageDao().getLastEventId() > 0;
			}
		});
		main.findViewById(R.id.rb2).performClick();
		waitForRows(unread);
	}

	private int badge() {
		// The unread count is held in the rb2 button's private mCornerNumber field, read by
		// reflection.
		return (Integer) ReflectionHelpers.getField(main.findViewById(R.id.rb2), "mCornerNumber");
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.flMessages).findViewById(android.R.id.list);
	}

	private MessageAdapter rows() {
		// The list has a header, so its adapter wraps MessageAdapter; unwrapping gives indices
		// without the header.
		return (MessageAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	/** The tab's title bar menu. */
	private View menuButton() {
		// The menu button is in the parent of flMessages, not inside it.
		return ((View) main.findViewById(R.id.flMessages).getParent()).findViewById(R.id.llMenu);
	}

	private void waitForRows(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows().getCount() == count;
			}
		});
	}

	/** Taps the list row of the adapter index. */
	private void tapRow(int index) {
		// Positions include the header, so adapter index 0 is list position 1.
		list().performItemClick(list().getAdapter().getView(index + 1, null, list()), index + 1, index + 1);
	}

	/** The entries of the pop-up menu shown last (its list has the id moreListview). */
	private AdapterView<?> popMenu() {
		// Asserting it is showing keeps a popup left over from an earlier tap from being used.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (AdapterView<?>) pop.getContentView().findViewById(R.id.moreListview);
	}

	private void tapMenu(AdapterView<?> menu, int index) {
		menu.performItemClick(menu.getAdapter().getView(index, null, menu), index, index);
	}

	/** The seed gives lisi a share of 2024 (05-06), a notice (05-05) and a withdrawn share of 规章制度 (05-04). */
	@Test
	public void listShowsStoredMessagesAndTappingMarksReadAndOpensThem() throws Exception {
		// Seeded order is newest first: row 0 the share of 2024, row 1 the notice, row 2 the
		// withdrawn share.
		openMessages(loginToMain(PERSONAL_USER, PERSONAL_PASSWORD), 3);
		assertEquals("2024", rows().getItem(0).Descrtion);
		assertEquals("系统通知", rows().getItem(1).Title);

		// Opening an unread row drops the badge from 3 to 2 and sets that row's size to 0.
		tapRow(0);
		assertEquals(2, badge());
		assertEquals(0, rows().getItem(0).size);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(MsgFolderShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, ((ZCYXMessage) share.getSerializableExtra("data")).EventId);
		// A row already read leaves the badge alone.
		tapRow(0);
		assertEquals(2, badge());
		// Consumes the second started activity so the next read gets the notice's.
		shadowOf(main).getNextStartedActivity();

		tapRow(1);
		// Badge 2 to 1, and the DAO's unread count agrees with it.
		assertEquals(1, badge());
		assertEquals(1, DaoFactory.getMessageDao().getUnreadCount());
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url + "/pages/notice.html", web.getStringExtra("url"));
		assertTrue(web.getBooleanExtra("call_js", false));
	}

	@Test
	public void newEventsRaiseTheBadgeAndTheNotificationOpensTheTab() throws Exception {
		openMessages(loginToMain(PERSONAL_USER, PERSONAL_PASSWORD), 3);
		// Leaves the messages tab so that the notification must switch back to it.
		main.findViewById(R.id.rb1).performClick();
		// A copy of event 3 with id 7 and a later date, so it sorts to row 0 once fetched.
		JsonObject ev = server.find("events", "EventId", "3").deepCopy();
		ev.addProperty("EventId", 7);
		ev.addProperty("Title", "新通知");
		ev.addProperty("DateCreatedUtc", "2024-05-07T08:00:00");
		server.state.getAsJsonArray("events").add(ev);

		// Idling the main looper by one INTERVAL lets the service run its next poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EventsService.INTERVAL));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return badge() == 4;
			}
		});
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification for the single new event.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((RadioButton) main.findViewById(R.id.rb2)).isChecked();
			}
		});
		waitForRows(4);
		assertEquals("新通知", rows().getItem(0).Title);
	}

	/** The company's customization offers 审批消息 (TaskType 5) and 公司通知 (TaskType 6). */
	@Test
	public void menuFiltersByTypeAndMarksAllRead() throws Exception {
		openMessages(loginToMain(CUSTOMIZATION_USER, CUSTOMIZATION_PASSWORD), 2);
		menuButton().performClick();
		AdapterView<?> menu = popMenu();
		// Four entries: all messages, the two configured types, and mark-all-read.
		assertEquals(4, menu.getCount());
		assertEquals("全部消息", ((PopItem) menu.getItemAtPosition(0)).mName);
		assertEquals("审批消息", ((PopItem) menu.getItemAtPosition(1)).mName);
		assertEquals("公司通知", ((PopItem) menu.getItemAtPosition(2)).mName);
		assertEquals("全部已读", ((PopItem) menu.getItemAtPosition(3)).mName);

		// Filtering by 审批消息 leaves one of the two messages.
		tapMenu(menu, 1);
		assertEquals(1, rows().getCount());
		assertEquals("您的请假申请已通过", rows().getItem(0).Descrtion);

		menuButton().performClick();
		// Entry 3 marks everything read: badge 0, the list holds both messages again, and the
		// store has none unread.
		tapMenu(popMenu(), 3);
		assertEquals(0, badge());
		waitForRows(2);
		assertEquals(0, DaoFactory.getMessageDao().getUnreadCount());
	}

	@Test
	public void rowMenuMarksReadAndDeletes() throws Exception {
		openMessages(loginToMain(PERSONAL_USER, PERSONAL_PASSWORD), 3);
		// More than three children means header plus three rows, so child 2 is adapter row 1 (the
		// notice) and child 1 is row 0.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list().getChildCount() > 3;
			}
		});
		list().getChildAt(2).performLongClick();
		// Menu entry 0 marks read: badge 3 to 2 and the notice's size becomes 0.
		tapMenu(popMenu(), 0);
		assertEquals(2, badge());
		assertEquals(0, rows().getItem(1).size);

		list().getChildAt(1).performLongClick();
		// Entry 1 deletes the unread share: the server's event 1 gets a Deleted property, the
		// badge falls to 1 and the notice moves to row 0.
		tapMenu(popMenu(), 1);
		waitForRows(2);
		assertEquals(1, badge());
		assertTrue(server.find("events", "EventId", "1").has("Deleted"));
		assertEquals("系统通知", rows().getItem(0).Title);
	}

	@Test
	public void folderShareMessageEntersTheFolder() throws Exception {
		openMessages(loginToMain(PERSONAL_USER, PERSONAL_PASSWORD), 3);
		tapRow(0);
		final MsgFolderShareActivity share = next(main, MsgFolderShareActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The buttons appear only after the share's folder has been loaded.
				return share.findViewById(R.id.llButtons).getVisibility() == View.VISIBLE;
			}
		});
		share.findViewById(R.id.tvEnterFolder).performClick();
		Intent it = shadowOf(share).getNextStartedActivity();
		assertEquals(MainFolderAct.class.getName(), it.getComponent().getClassName());
		ZCYXFolder folder = (ZCYXFolder) it.getSerializableExtra("folder");
		// The folder handed on is the shared one: tree 1, folder 12.
		assertEquals(1, folder.TreeId);
		assertEquals(12, folder.FolderId);
		assertEquals("2024", folder.Name);
		assertTrue(share.isFinishing());
	}

	@Test
	public void withdrawnShareIsRefusedAndOfflineAsksForTheNetwork() throws Exception {
		openMessages(loginToMain(PERSONAL_USER, PERSONAL_PASSWORD), 3);
		tapRow(2);
		final Activity share = next(main, MsgFolderShareActivity.class);
		waitForToast("请确认您有权限访问此文件夹");
		// The buttons stay hidden for a share the user can no longer open.
		assertEquals(View.GONE, share.findViewById(R.id.llButtons).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info makes the device offline for the next share opened.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapRow(0);
		next(main, MsgFolderShareActivity.class);
		// Four seconds of main-looper time lets the delayed network check post its toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("请检查网络连接", lastToast());
	}

	@Test
	public void noMessagesShowsTheEmptyHint() throws Exception {
		// All three seeded events are removed before login, so the service stores none.
		server.state.getAsJsonArray("events").remove(server.find("events", "EventId", "1"));
		server.state.getAsJsonArray("events").remove(server.find("events", "EventId", "2"));
		server.state.getAsJsonArray("events").remove(server.find("events", "EventId", "3"));
		main = loginToMain(PERSONAL_USER, PERSONAL_PASSWORD);
		main.findViewById(R.id.rb2).performClick();
		final HintView hint = (HintView) main.findViewById(R.id.flMessages).findViewById(R.id.hintView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hint.getStatus() == HintView.STATUS_EMPTY;
			}
		});
		// The hint replaces the list, which is then not shown.
		assertEquals("暂无数据，点击刷新", hint.getText().toString());
		assertFalse(list().isShown());
	}
}
