/*
 * Tests WebActivity by calling its WebViewClient, WebChromeClient, download listener and
 * JavaScript bridge directly, then reading what the page was asked to do from the ShadowWebView
 * behind the wrapper. page and shadow look the view up again on each call from the activity's
 * layout.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.yyt.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** WebActivity under Robolectric: the X5 view has no renderer, so the page's callbacks are driven here. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AppTestSupport {

	private static WebView page(WebActivity act) {
		return (WebView) act.findViewById(R.id.wvContent);
	}

	private static ShadowWebView shadow(WebActivity act) {
		// getView returns the platform WebView inside the wrapper, and that is what Robolectric
		// shadows.
		return shadowOf((android.webkit.WebView) page(act).getView());
	}

	private static String title(WebActivity act) {
		return ((TextView) act.findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void forgetPasswordPageShowsTheHintDownloadsAndGoesBack() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tvForgetPassword).performClick();
		final WebActivity act = next(login, WebActivity.class);
		final WebView web = page(act);
		assertEquals("忘记密码", title(act));
		assertEquals(url + "/forget", shadow(act).getLastLoadedUrl());

		View hint = act.findViewById(R.id.hintView);
		// Page start is expected to show the hint with the loading text; tapping the hint reloads
		// exactly once.
		web.getWebViewClient().onPageStarted(web, url + "/forget", null);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("加载中…", ((TextView) hint).getText().toString());
		hint.performClick();
		assertEquals(1, shadow(act).getReloadInvocations());
		web.getWebViewClient().onPageFinished(web, url + "/forget");
		assertEquals(View.GONE, hint.getVisibility());

		// The saved file takes its name from the Content-Disposition filename; the activity is
		// then expected to load javascript:back(), which the poll waits for.
		shadow(act).getDownloadListener().onDownloadStart(url + "/register", "", "attachment; filename=register.html", "text/html", 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "javascript:back();".equals(shadow(act).getLastLoadedUrl());
			}
		});
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "register.html");
		assertTrue(saved.length() > 0);

		// the user followed a link: back returns to the page, then leaves
		shadow(act).pushEntryToHistory(url + "/forget");
		shadow(act).pushEntryToHistory(url + "/register");
		act.onBackPressed();
		assertEquals(1, shadow(act).getGoBackInvocations());
		assertFalse(act.isFinishing());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void registerPageClosesThroughTheAndroidClientBridge() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tvRegist).performClick();
		WebActivity act = next(login, WebActivity.class);
		assertEquals("注册", title(act));
		assertEquals(url + "/register", shadow(act).getLastLoadedUrl());
		Object bridge = shadow(act).getJavascriptInterface("AndroidClient");
		Method finish = bridge.getClass().getMethod("finish");
		// setAccessible lets the reflective call go through even if the bridge's class is not
		// public; invoking finish stands for the page calling AndroidClient.finish().
		finish.setAccessible(true);
		finish.invoke(bridge);
		assertTrue(act.isFinishing());
	}

	@Test
	public void callJsModeCallsOnlyItsPageWithIdAuthKeyAndUser() throws Exception {
		MainIndexAct main = loginToMain(PERSONAL_USER, PERSONAL_PASSWORD);
		// a message's JSON, whose text holds quotes
		String id = "{\"Title\":\"\\\"年会\\\" 的'通知'\"}";
		WebActivity.start(main, "", url + "/forget", id, true);
		WebActivity act = next(main, WebActivity.class);
		WebView web = page(act);
		assertFalse(((android.webkit.WebView) web.getView()).getSettings().getAllowUniversalAccessFromFileURLs());
		web.getWebChromeClient().onReceivedTitle(web, "忘记密码");
		assertEquals("忘记密码", title(act));
		// a page the user went on to gets nothing
		web.getWebViewClient().onPageFinished(web, url + "/register");
		assertEquals(url + "/forget", shadow(act).getLastLoadedUrl());
		web.getWebViewClient().onPageFinished(web, url + "/forget");
		String call = shadow(act).getLastLoadedUrl();
		assertTrue(call, call.startsWith("javascript:forget(") && call.endsWith(")"));
		// the arguments, read as string literals, are the values themselves
		String[] args = new Gson().fromJson("[" + call.substring("javascript:forget(".length(), call.length() - 1) + "]", String[].class);
		assertArrayEquals(new String[] {id, UserInfoManager.getAuthKey(), UserInfoManager.getUser().toString()}, args);
	}
}
