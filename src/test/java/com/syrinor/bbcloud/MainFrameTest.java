/*
 * Covers the main screen as a whole after a real login. It tests tab switching, the version offer
 * and APK install, the required passcode on return, and network loss and recovery. It also tests
 * the back key, the push alias and notifications, lost customization, and the more tab. The login
 * helper keeps the ActivityController, so tests can drive pause, stop, restart, destroy and
 * newIntent. The server's JSON state is edited before login to shape what the app is offered, and
 * started activities and services are read from the application's shadow, one per call.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.PasswordConfirmActivity;
import com.syrinor.bbcloud.act.UploadDedaoAct;
import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.bbcloud.broadcast.JPushReceiver;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.yyt.R;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainFrameTest extends AppTestSupport {
	/**
	 * Reading starts from the application's shadow lets the tests see activities started outside
	 * the main screen as well, such as from a broadcast receiver.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** loginToMain, keeping the main screen's controller for its lifecycle. */
	private ActivityController<MainIndexAct> login(String account, String password) throws Exception {
		final LoginActivity login = openLogin();
		tapLogin(login, account, password);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// The main screen is built from the intent the login started, keeping its extras, and
		// setup takes it through create, start and resume.
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(MainIndexAct.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainIndexAct.class, intent).setup();
	}

	private ActivityController<MainIndexAct> loginCompany() throws Exception {
		return login(COMPANY_USER, COMPANY_PASSWORD);
	}

	/**
	 * The first child of R.id.content is the view of the current tab; the tests compare these
	 * views by identity.
	 */
	private static View shown(MainIndexAct main) {
		return ((ViewGroup) main.findViewById(R.id.content)).getChildAt(0);
	}

	/** The next update offer shown after the previous one (null for the first). */
	private static Dialog waitForOffer(final Dialog previous) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d != previous && d.isShowing()
						&& "发现新版本".equals(((TextView) d.findViewById(R.id.tvDConfirmTitle)).getText().toString());
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tabsSwitchControllersBuiltOnce() throws Exception {
		MainIndexAct main = loginCompany().get();
		View home = shown(main);
		assertTrue(main.findViewById(R.id.rb1).isSelected());
		main.findViewById(R.id.rb2).performClick();
		View messages = shown(main);
		assertTrue(main.findViewById(R.id.rb2).isSelected());
		assertFalse(main.findViewById(R.id.rb1).isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rb3).getVisibility());
		main.findViewById(R.id.rb3).performClick();
		View files = shown(main);
		main.findViewById(R.id.rb4).performClick();
		assertSame(shown(main), main.findViewById(R.id.tvMoreUserInfo).getParent());
		main.findViewById(R.id.rb1).performClick();
		assertSame(home, shown(main));
		main.findViewById(R.id.rb2).performClick();
		assertSame(messages, shown(main));
		assertFalse(files == messages || files == home);
	}

	@Test
	public void returningUserRenewsTheSessionAndInstallsTheOfferedVersion() throws Exception {
		// A release newer than the app's 1.0.
		server.state.getAsJsonObject("appRelease").addProperty("Version", "2.0");
		login(PERSONAL_USER, PERSONAL_PASSWORD);
		Dialog first = waitForOffer(null);
		String oldKey = TokenManager.getToken();
		// The app comes back in a new process: the stored session key may have expired.
		ConstData.NEED_UPDATE_SESSION = true;
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		MainIndexAct main = next(launch, MainIndexAct.class);
		// The relaunch makes its own offer, a different dialog from the first.
		Dialog offer = waitForOffer(first);
		assertFalse(oldKey.equals(TokenManager.getToken()));
		// Confirming starts the download. Pressing back while it runs toasts and keeps the screen
		// open instead of minimizing it.
		offer.findViewById(R.id.tvDlgConfirm).performClick();
		main.onBackPressed();
		assertEquals("正在下载新版本，请稍候", lastToast());
		assertFalse(main.isFinishing());
		// The install screen starts only once the download ends, so the wait peeks without
		// consuming and nextStarted then takes the intent.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The content URI must resolve to the downloaded file. The \\A delimiter makes Scanner
		// read the whole stream as one token, which must equal the release's Content.
		InputStream apk = app.getContentResolver().openInputStream(install.getData());
		assertEquals(server.state.getAsJsonObject("appRelease").get("Content").getAsString(),
				new Scanner(apk, "UTF-8").useDelimiter("\\A").next());
	}

	@Test
	public void failedUpdateDownloadToastsAndARefusedForcedUpdateClosesTheScreen() throws Exception {
		JsonObject release = server.state.getAsJsonObject("appRelease");
		release.addProperty("Version", "2.0");
		// With Content removed, the download fails with a toast and nothing is started.
		release.remove("Content");
		MainIndexAct main = login(PERSONAL_USER, PERSONAL_PASSWORD).get();
		Dialog first = waitForOffer(null);
		first.findViewById(R.id.tvDlgConfirm).performClick();
		waitForToast("下载失败，请稍后重试");
		assertNull(nextStarted());

		// The app opened again, with a release that must be installed.
		release.addProperty("ForceUpdate", true);
		main = next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), MainIndexAct.class);
		Dialog offer = waitForOffer(first);
		// A forced update's dialog is not cancelable, so back cannot dismiss it, and its cancel
		// button finishes the main screen.
		assertFalse(shadowOf(offer).isCancelable());
		offer.findViewById(R.id.tvDlgCancel).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void requiredPasscodeIsSetThenAskedOnReturn() throws Exception {
		// With passcodeRequired set, the main screen starts the passcode screen right after login,
		// and the code is typed twice to set it.
		server.state.addProperty("passcodeRequired", true);
		ActivityController<MainIndexAct> main = login(PERSONAL_USER, PERSONAL_PASSWORD);
		PasswordConfirmActivity set = Robolectric.buildActivity(PasswordConfirmActivity.class, nextStarted()).setup().get();
		enter(set, "1234");
		enter(set, "1234");
		assertEquals("密码设置成功", lastToast());
		assertEquals("1234", SpUtil.readString(PasswordConfirmActivity.SP_PASSCODE, ""));
		assertTrue(set.isFinishing());

		// Two backs minimize the app to the home screen. Pausing, stopping, restarting and
		// resuming then plays leaving and coming back, which must start the passcode check.
		main.get().onBackPressed();
		main.get().onBackPressed();
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		main.pause().stop().restart().resume();
		PasswordConfirmActivity check = Robolectric.buildActivity(PasswordConfirmActivity.class, nextStarted()).setup().get();
		enter(check, "1234");
		assertTrue(check.isFinishing());

		// The Home key itself, as the system reports it.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Idling delivers the broadcast. After stop and restart, with no resume, the check has
		// already been started.
		shadowOf(Looper.getMainLooper()).idle();
		main.pause().stop().restart();
		check = Robolectric.buildActivity(PasswordConfirmActivity.class, nextStarted()).setup().get();
		// A wrong code toasts and keeps the check open until the right one is entered.
		enter(check, "0000");
		assertEquals("密码错误，请重新输入", lastToast());
		enter(check, "1234");
		assertTrue(check.isFinishing());
	}

	/**
	 * Types the code into etPasscode and presses tvPassConfirm; the same pair serves both setting
	 * and checking.
	 */
	private static void enter(PasswordConfirmActivity act, String passcode) {
		((TextView) act.findViewById(R.id.etPasscode)).setText(passcode);
		act.findViewById(R.id.tvPassConfirm).performClick();
	}

	@Test
	public void networkLossShowsTheBannerAndStopsServicesWifiRestartsUploads() throws Exception {
		MainIndexAct main = login(PERSONAL_USER, PERSONAL_PASSWORD).get();
		View banner = main.findViewById(R.id.llNetInfo);
		assertEquals(View.GONE, banner.getVisibility());
		// A record named failed, with statu -1, is saved. After Wi-Fi returns it must come back
		// first among the waiting items, with statu 0.
		UploadFile failed = new UploadFile();
		failed.fileName = "备忘2.txt";
		failed.statu = -1;
		DaoFactory.getUploadDao().save(failed);

		// Losing the network shows the banner and stops SyncService, then UploadService, in that
		// order.
		setNetwork(null);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(SyncService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(UploadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Switching to the more tab hides the banner even while offline.
		main.findViewById(R.id.rb4).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		// Empties the started-service queue, so the search below sees only the starts caused by
		// the Wi-Fi broadcast.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent started;
		// Other services may start first. The loop skips them until UploadService, and fails with
		// a NullPointerException if UploadService never starts.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!UploadService.class.getName().equals(started.getComponent().getClassName()));
		assertEquals(0, DaoFactory.getUploadDao().getAllWaitingItem().get(0).statu);
	}

	private void setNetwork(NetworkInfo info) throws InterruptedException {
		// MainIndexAct drops a change within 100 ms (wall clock) of the last one.
		Thread.sleep(150);
		// The active network is set before the broadcast, so the receiver reads the new state;
		// idling runs the receiver on the main looper.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void secondBackWithinTwoSecondsGoesHome() throws Exception {
		MainIndexAct main = login(PERSONAL_USER, PERSONAL_PASSWORD).get();
		// The first back only toasts and starts nothing. The second, straight after and so inside
		// the window, starts the home intent and leaves the activity running.
		main.onBackPressed();
		assertEquals("再次点击最小化应用", lastToast());
		assertNull(nextStarted());
		main.onBackPressed();
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void pushAliasIsSetAndClearedAndANotificationOpensMessages() throws Exception {
		ActivityController<MainIndexAct> main = loginCompany();
		// The company login sets this push alias; destroying the main screen clears it to an empty
		// string.
		assertEquals("EC7U1", JPushInterface.getAlias());
		View home = shown(main.get());
		// The broadcast is aimed at the app's own package. Idling lets the receiver run and queue
		// an activity start, which newIntent then hands to the running main screen.
		Intent opened = new Intent(JPushReceiver.ACTION_NOTIFICATION_OPENED);
		opened.setPackage(app.getPackageName());
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		main.newIntent(nextStarted());
		View messages = shown(main.get());
		assertFalse(home == messages);
		assertTrue(main.get().findViewById(R.id.rb2).isSelected());
		// Tapping the tab that is already selected keeps the same view instead of building a new
		// one.
		main.get().findViewById(R.id.rb2).performClick();
		assertSame(messages, shown(main.get()));
		main.pause().stop().destroy();
		assertEquals("", JPushInterface.getAlias());
	}

	@Test
	public void lostCustomizationOnReturnSendsTheUserToLogin() throws Exception {
		ActivityController<MainIndexAct> main = login(CUSTOMIZATION_USER, CUSTOMIZATION_PASSWORD);
		// The customization files are removed while the user is logged in. Coming back through
		// stop and restart finds them missing, toasts, starts login and clears the user.
		Utils.cleanFileInFolder(new File(app.getFilesDir(), "customization"));
		main.pause().stop().restart();
		assertEquals("定制数据丢失，请重新登录", lastToast());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(UserInfoManager.getUser());
	}

	@Test
	public void moreTabOpensProfileDedaoAndLogsOut() throws Exception {
		MainIndexAct main = login(PERSONAL_USER, PERSONAL_PASSWORD).get();
		// A personal account has no rb3 tab.
		assertEquals(View.GONE, main.findViewById(R.id.rb3).getVisibility());
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.tvMoreUserInfo).performClick();
		assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.tvMoreDedao).performClick();
		assertEquals(UploadDedaoAct.class.getName(), nextStarted().getComponent().getClassName());
		// Logging out starts login with FLAG_ACTIVITY_CLEAR_TASK and clears both the user and the
		// session key.
		main.findViewById(R.id.tvMoreLogout).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(UserInfoManager.getUser());
		assertEquals("", TokenManager.getToken());
	}
}
