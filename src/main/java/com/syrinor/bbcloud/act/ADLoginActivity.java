package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrinor.bbcloud.config.ServerInfo;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * AD domain login: shows the company's sign-in page (ServerInfo.AD_LOGIN on the web address) and,
 * when the page redirects to ServerInfo.AD_REDIRECT_URL, returns the token after "token=" as extra
 * "data" to the login screen (request 3001).
 */
public class ADLoginActivity extends Activity {

	public static final int REQUEST_CODE = 3001;

	public static void start(Activity act) {
		act.startActivityForResult(new Intent(act, ADLoginActivity.class), REQUEST_CODE);
	}

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("AD域登录");
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (onRedirect(url)) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!onRedirect(url)) {
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		mWebView.loadUrl(ServerInfo.getWebUrl() + ServerInfo.AD_LOGIN);
	}

	/** True when url is the redirect carrying the token; the token then goes back to the caller. */
	private boolean onRedirect(String url) {
		if (url == null || !url.startsWith(ServerInfo.AD_REDIRECT_URL) || isFinishing()) {
			return false;
		}
		Intent data = new Intent();
		data.putExtra("data", url.substring(ServerInfo.AD_REDIRECT_URL.length()));
		setResult(RESULT_OK, data);
		finish();
		return true;
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
