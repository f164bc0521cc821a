/*
 * Exercises the login screen and what a login leaves behind, under Robolectric against the server
 * at url. It covers password login and the stored session, form checks, an unreachable server with
 * the hidden address dialog, and a company policy answer without a body. It also covers the
 * progress button, switching accounts, company customization, and the sign-in that runs through
 * ADLoginActivity's web page. Logins start from the base class's openLogin and tapLogin. Their
 * outcome is read from toasts, from whether the login screen is finishing, and from the intents
 * left in the shadow queue.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.act.ADLoginActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.ProgressButton;
import com.syrinor.yyt.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

	/**
	 * A finishing login screen marks a successful login. The MainIndexAct it started is then taken
	 * from its queued intent by next.
	 */
	private static MainIndexAct waitForMain(final LoginActivity login) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return next(login, MainIndexAct.class);
	}

	@Test
	public void passwordLoginOpensTheMainScreenAndTheNextStartGoesStraightThere() throws Exception {
		loginToMain(PERSONAL_USER, PERSONAL_PASSWORD);
		assertEquals(PERSONAL_USER, UserInfoManager.getUser().Email);
		assertEquals(PERSONAL_USER, SpUtil.readString("login_email", ""));
		// the stored session key is one the server gave out
		HttpURLConnection conn = (HttpURLConnection) new URL(url + ServerInfo.POLICY).openConnection();
		conn.setRequestProperty("SessionKey", TokenManager.getToken());
		assertEquals(200, conn.getResponseCode());
		// A second start of the app, with the user and key already stored, skips login and opens
		// the main screen directly.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(MainIndexAct.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginFormToastsAndAWrongPasswordIsRefused() throws Exception {
		LoginActivity login = openLogin();
		// An empty account, an empty password and a badly formed account are each caught on the
		// screen with their own toast, so lastToast can read each one right after its tap.
		tapLogin(login, "", PERSONAL_PASSWORD);
		assertEquals("账号不能为空", lastToast());
		tapLogin(login, PERSONAL_USER, "");
		assertEquals("密码不能为空", lastToast());
		tapLogin(login, "lisi", PERSONAL_PASSWORD);
		assertEquals("登录账号格式错误", lastToast());
		login.findViewById(R.id.tvWxLogin).performClick();
		assertEquals("暂未开放此功能", lastToast());
		// A well-formed account with a wrong password reaches the server, so its toast arrives
		// later and must be waited for; the screen stays open.
		tapLogin(login, PERSONAL_USER, "000000");
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
	}

	/** No server at the stored address; holding the logo 10 s lets the user set the right one. */
	@Test
	public void unreachableServerToastsAndTheAddressDialogSetsTheServer() throws Exception {
		// Port 0 makes the system pick a free port. Closing the socket leaves an address where
		// nothing listens, so connections to it are refused.
		ServerSocket closed = new ServerSocket(0);
		String dead = "http://127.0.0.1:" + closed.getLocalPort();
		closed.close();
		// All three stored addresses point there, so no request made during the login reaches the
		// running server.
		SpUtil.saveString("server_url", dead);
		SpUtil.saveString("file_url", dead);
		SpUtil.saveString("web_url", dead);
		LoginActivity login = openLogin();
		tapLogin(login, PERSONAL_USER, PERSONAL_PASSWORD);
		waitForToast("登录失败，请检查网络是否可用");

		// A down event with no up event is a hold still in progress. Idling the looper for 10 s
		// lets the hold complete and open the address dialog.
		login.findViewById(R.id.tvLogo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("地址配置", ((TextView) dialog.findViewById(R.id.tvDConfirmTitle)).getText().toString());
		((TextView) dialog.findViewById(R.id.etRest)).setText(url);
		((TextView) dialog.findViewById(R.id.etFile)).setText(url);
		((TextView) dialog.findViewById(R.id.etWeb)).setText(url);
		// Confirming stores each field in its own preference, and the next login uses these
		// addresses and reaches the main screen.
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
		assertEquals(url, SpUtil.readString("server_url", ""));
		assertEquals(url, SpUtil.readString("file_url", ""));
		assertEquals(url, SpUtil.readString("web_url", ""));
		tapLogin(login, PERSONAL_USER, PERSONAL_PASSWORD);
		waitForMain(login);
	}

	/** A company-policy answer without a body is no failure: the login goes on to the main screen. */
	@Test
	public void companyPolicyWithoutABodyStillLogsIn() throws Exception {
		// addFirst puts this handler ahead of any handler already registered for GET
		// /api/CompanySet, so the company login gets an empty body.
		server.addFirst("GET", "/api/CompanySet", true, new StandInServer.Handler() {
			public StandInServer.Answer on(StandInServer.Call c) {
				return StandInServer.text("");
			}
		});
		loginToMain(COMPANY_USER, COMPANY_PASSWORD);
	}

	/** The progress button swaps its label for the spinning image while a login runs, and back. */
	@Test
	public void progressButtonSpinsWhileLoggingIn() throws Exception {
		// The button works on any view that holds a tvText and an ivProgress child, so a bare
		// layout built here is enough and no login is needed.
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(act);
		TextView label = new TextView(act);
		label.setId(R.id.tvText);
		ImageView progress = new ImageView(act);
		progress.setId(R.id.ivProgress);
		root.addView(label);
		root.addView(progress);
		ProgressButton button = new ProgressButton(act, root);
		button.login();
		assertEquals(View.GONE, label.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		button.loginComplate();
		assertEquals(View.VISIBLE, label.getVisibility());
	}

	@Test
	public void anotherAccountClearsTheOldAccountsData() throws Exception {
		loginToMain(PERSONAL_USER, PERSONAL_PASSWORD);
		// A file in the cache directory marks the first account's data; it must be gone after the
		// second account logs in.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.txt");
		assertTrue(cached.createNewFile());
		// Clearing the user is the logout here, and the cached file is left for the next login to
		// find.
		UserInfoManager.clearUser(); // logged out
		LoginActivity login = openLogin();
		tapLogin(login, COMPANY_USER, COMPANY_PASSWORD);
		// The login request is on its way; going offline now keeps the next steps (on the built-in
		// addresses once the old data is cleared) off the network.
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The login ends with the network toast because the network is gone. By then the cache
		// file, the session key and server_url are cleared, while login_email already holds the
		// new account.
		waitForToast("登录失败，请检查网络是否可用");
		assertFalse(cached.exists());
		assertEquals("", TokenManager.getToken());
		assertEquals("", SpUtil.readString("server_url", ""));
		assertEquals(COMPANY_USER, SpUtil.readString("login_email", ""));
	}

	/** The company has a customization: it is loaded once, kept, and missing data forces a login. */
	@Test
	public void companyCustomizationIsLoadedDuringLogin() throws Exception {
		LoginActivity login = openLogin();
		tapLogin(login, CUSTOMIZATION_USER, CUSTOMIZATION_PASSWORD);
		// The customization is fetched during login and announced by a dialog with this title; the
		// checks below read its data from disk.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && "欢迎使用定制版！".equals(
						((TextView) d.findViewById(R.id.tvDConfirmTitle)).getText().toString());
			}
		});
		CustomizationManager cm = CustomizationManager.getInstance();
		assertTrue(cm.checkLocalCustomizationValidate());
		assertEquals(Color.parseColor("#E64A19"), cm.getColor());
		assertEquals("审批消息", cm.getMsgOptions().get(0).Text);
		assertTrue(CustomizationManager.getLocalUrl(url + "/notice.html").startsWith("file://"));
		// the customization is in place: the login goes on to the main screen
		waitForMain(login);

		// Deleting the customization files while the user stays logged in makes the next launch
		// fail its check. The launch then toasts, returns to login and drops the customization
		// user.
		Utils.cleanFileInFolder(new File(RuntimeEnvironment.getApplication().getFilesDir(), "customization"));
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals("定制数据丢失，请重新登录", lastToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		assertFalse(cm.isCustomizationUser());
	}

	@Test
	public void adLoginReturnsTheTokenOfTheRedirectAndLogsIn() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tvAdLogin).performClick();
		// The AD button starts ADLoginActivity for a result with request code 3001, and that
		// activity is built from the same intent.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(3001, started.requestCode);
		ADLoginActivity ad = Robolectric.buildActivity(ADLoginActivity.class, started.intent).setup().get();
		// The first child of the content frame is the com.tencent.smtt.sdk WebView. Its getView is
		// the android.webkit.WebView whose shadow records the last URL loaded.
		WebView web = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url + ServerInfo.AD_LOGIN, shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());

		// the user signs in on the page, which redirects to AD_REDIRECT_URL + token
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "/saml/login").openConnection();
		// Redirects are not followed, so the 302 and its Location header, the address the page
		// would go to, can be read.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(("account=lisi&password=" + PERSONAL_PASSWORD + "&redirect_url=" + ServerInfo.AD_REDIRECT_URL).getBytes("UTF-8"));
		out.close();
		assertEquals(302, conn.getResponseCode());
		String redirect = conn.getHeaderField("Location");
		// Passing that address to the page's WebViewClient replays the page's navigation. The
		// client takes it over, finishes the activity with RESULT_OK and puts the text after
		// AD_REDIRECT_URL in the data extra.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, redirect));
		assertTrue(ad.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
		Intent result = shadowOf(ad).getResultIntent();
		assertEquals(redirect.substring(ServerInfo.AD_REDIRECT_URL.length()), result.getStringExtra("data"));

		// Delivering that result to the login screen logs in with the token and reaches the main
		// screen as the personal user.
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
		waitForMain(login);
		assertEquals(PERSONAL_USER, UserInfoManager.getUser().Email);
		assertEquals(PERSONAL_USER, SpUtil.readString("login_email", ""));
	}
}
