/*
 * Drives the home tab of the main screen under Robolectric against the server at url. It covers
 * the ad pager, which fills from the server, moves on by itself and opens an ad's web page, and
 * the ad adapter on its own. It also covers the action grid: each cell starts a screen, and the
 * last cell opens a list that reconfigures the grid. Most tests log in through the base class and
 * read views from the resulting MainIndexAct. Started screens are read back from the activity's
 * shadow queue, one per call.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.syrinor.bbcloud.act.ApprovalListActivity;
import com.syrinor.bbcloud.act.ApprovalReviewListActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.act.YYTActionListActivity;
import com.syrinor.bbcloud.act.space.ArchiveSpaceActivity;
import com.syrinor.bbcloud.act.space.SpaceActivity;
import com.syrinor.bbcloud.adapter.AdAdapter;
import com.syrinor.bbcloud.adapter.YYTActionAdapter;
import com.syrinor.bbcloud.model.Ad;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The home tab (rb1): ads, the feature grid and its configuration. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestSupport {

	/**
	 * Logs in as the company user; the home grid layout and the two ads asserted below belong to
	 * that account.
	 */
	private MainIndexAct home() throws Exception {
		return loginToMain(COMPANY_USER, COMPANY_PASSWORD);
	}

	/**
	 * Joins the Name of every adapter item, each followed by a comma, so an item with an empty
	 * Name shows as an extra comma. For example, the nameless last cell turns "最近使用," into
	 * "最近使用,,".
	 */
	private static String names(GridView gv) {
		StringBuilder b = new StringBuilder();
		YYTActionAdapter adapter = (YYTActionAdapter) gv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			b.append(adapter.getItem(i).Name).append(',');
		}
		return b.toString();
	}

	/** Taps cell i and returns the class name of the screen it started. */
	private static String tap(Activity main, GridView gv, int i) {
		// The clicked view is null and the id equals the position. getNextStartedActivity removes
		// the intent from the queue, so each tap reads only its own start, and a tap that starts
		// nothing fails with a NullPointerException.
		gv.performItemClick(null, i, i);
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void adsFillThePagerMoveOnAndOpenTheirPage() throws Exception {
		MainIndexAct main = home();
		final ViewPager vp = (ViewPager) main.findViewById(R.id.vpNotice);
		// Waits until the ad list has arrived and the pager has made its page views, so the page
		// count and the tagged views can be read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return vp.getAdapter() != null && vp.getChildCount() > 0;
			}
		});
		assertEquals(2, vp.getAdapter().getCount());
		View dots = main.findViewById(R.id.vpIndicator);
		// Both measure specs are 0, which is MeasureSpec UNSPECIFIED, so the measured width is the
		// one the indicator asks for with two ads.
		dots.measure(0, 0);
		assertEquals(70, dots.getMeasuredWidth());
		// Advancing the main looper's clock by 15 s runs the pager's timed move, taking it from
		// page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(1, vp.getCurrentItem());
		// Pages are tagged with their position as an Integer, and findViewWithTag compares with
		// equals. Clicking ad 0's page starts WebActivity with that ad's address in the url extra.
		vp.findViewWithTag(0).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url + "/yyt/ad/1", web.getStringExtra("url"));
	}

	/** A jump to a distant ad makes its page first; the first ad's page and leaving the distant one follow. */
	@Test
	public void adPagerJumpsToADistantAdAndBack() throws Exception {
		// A plain Activity and FrameLayout are enough: the adapter is driven directly, with no
		// ViewPager, to see which views it adds to the container and which it removes.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		AdAdapter adapter = new AdAdapter(act, Arrays.asList(new Ad(), new Ad(), new Ad()));
		FrameLayout pager = new FrameLayout(act);
		Object distant = adapter.instantiateItem(pager, 2);
		Object first = adapter.instantiateItem(pager, 0);
		// Pages 2 and 0 were built, in that order. Destroying page 2 must leave exactly the view
		// built for page 0, so instantiateItem returns the very view it adds.
		adapter.destroyItem(pager, 2, distant);
		assertEquals(1, pager.getChildCount());
		assertSame(first, pager.getChildAt(0));
	}

	@Test
	public void offlineOrARefusedAdListLeavesThePagerEmpty() throws Exception {
		final LoginActivity login = openLogin();
		tapLogin(login, COMPANY_USER, COMPANY_PASSWORD);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// The active network is kept so it can be restored for the second half; setting it to null
		// makes the app see no connection.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The main screen is built directly, not from the login's intent. 5 s of looper time gives
		// its ad request room to set an adapter, which it must not do.
		MainIndexAct offline = Robolectric.buildActivity(MainIndexAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(((ViewPager) offline.findViewById(R.id.vpNotice)).getAdapter());

		shadowOf(cm).setActiveNetworkInfo(on);
		// Replacing the stored session key with one the server refuses makes the ad request fail;
		// the session toast shows this, and the pager again gets no adapter.
		SpUtil.saveString("session_key", "expired");
		MainIndexAct refused = Robolectric.buildActivity(MainIndexAct.class).setup().get();
		waitForToast("会话已失效，请重新登录");
		assertNull(((ViewPager) refused.findViewById(R.id.vpNotice)).getAdapter());
	}

	/** Opening each cell and configuring the grid in one run: the grid's actions live in one parser for the whole JVM. */
	@Test
	public void gridOpensEachCellsScreenAndMoreConfiguresIt() throws Exception {
		MainIndexAct main = home();
		GridView gv = (GridView) main.findViewById(R.id.gvActions);
		// Company layout: five named cells followed by the nameless last cell.
		assertEquals("审批,审阅,个人空间,归档空间,最近使用,,", names(gv));
		assertEquals(ApprovalListActivity.class.getName(), tap(main, gv, 0));
		assertEquals(ApprovalReviewListActivity.class.getName(), tap(main, gv, 1));
		// Cell 2 opens the folder screen with a Space whose SpaceId is 0 and with no folder extra.
		gv.performItemClick(null, 2, 2);
		Intent folder = shadowOf(main).getNextStartedActivity();
		assertEquals(MainFolderAct.class.getName(), folder.getComponent().getClassName());
		assertEquals(0, ((Space) folder.getSerializableExtra("space")).SpaceId);
		assertNull(folder.getSerializableExtra("folder"));
		assertEquals(ArchiveSpaceActivity.class.getName(), tap(main, gv, 3));
		// Cell 4 sends type 1 here; after the grid is reconfigured, the cell at this position
		// sends type 2.
		gv.performItemClick(null, 4, 4);
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));

		// The last cell starts the action list for a result with request code 111111, and the list
		// screen is then built from that same intent.
		gv.performItemClick(null, 5, 5);
		ShadowActivity.IntentForResult more = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(111111, more.requestCode);
		YYTActionListActivity list = Robolectric.buildActivity(YYTActionListActivity.class, more.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lvActions);
		rows.performItemClick(null, 0, 0); // 审批 off
		rows.performItemClick(null, 5, 5); // 快捷目录 on
		rows.performItemClick(null, 6, 6); // 协作空间 on
		// Each row click updates desktop_actions in preferences before the list is left.
		assertEquals("2,3,4,6,7,5,", SpUtil.readString("desktop_actions", ""));
		list.findViewById(R.id.llBack).performClick();
		// Robolectric does not hand the result back by itself. receiveResult delivers the list's
		// result code to the main screen, which then rebuilds the grid.
		shadowOf(main).receiveResult(more.intent, shadowOf(list).getResultCode(), null);
		// With the first cell removed and two cells added, every cell from position 4 onward
		// changes, so the taps below reach the new cells.
		assertEquals("审阅,个人空间,归档空间,最近使用,快捷目录,协作空间,,", names(gv));
		gv.performItemClick(null, 4, 4);
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
		assertEquals(SpaceActivity.class.getName(), tap(main, gv, 5));
	}
}
