/*
 * Shows a web page in the imported WebView, opened through start with a title, a URL, an id and a
 * call flag. When the flag is set, the title bar is hidden. Once the requested page finishes
 * loading, a JavaScript function named after the URL's file name is called with the id, the auth
 * key and the user. HintViewController shows loading and success states, and tapping the hint view
 * reloads the page. Back steps through web history before closing, and page script can close the
 * screen through AndroidClient.finish.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syrinor.bbcloud.controller.HintViewController;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.webview.DownloadListener;
import com.syrinor.bbcloud.widget.HintView;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

public class WebActivity extends BaseActivity implements View.OnClickListener{
    @Resize(id = R.id.vTitleSpit)
    private View vTitleSpit;
    @Resize(id = R.id.wvContent,enable = true)
    protected WebView wvContent;
    @Resize(id = R.id.hintView,onClick = true)
    private HintView hintView;
    protected HintViewController mHintController;

    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    private XBaseTitleBar titlebar;

    private String mUrl;
    private String mTitle;
    private String mId;
    private boolean mIsCallJs;

    public static void start(Activity act,String title, String url){
        // The short form passes id "0" and turns off the JavaScript call.
        start(act,title,url,"0",false);
    }
    public static void start(Activity act,String title, String url,String id,boolean call){
        Intent intent = new Intent(act, WebActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        intent.putExtra("_id",id);
        intent.putExtra("call_js",call);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        mId = getIntent().getStringExtra("_id");
        mIsCallJs = getIntent().getBooleanExtra("call_js",false);
        setContentView(R.layout.web_activity);
        // The NoticeActivity subclass is resized relative to its parent rather than the full
        // screen.
        if(this instanceof NoticeActivity){
            LayoutUtils.reSizeInParent(this,this);
        }else{
            LayoutUtils.reSize(this,this);
        }
        // The extras are read first because initTitleBar uses mTitle and mIsCallJs, and initView
        // loads mUrl.
        initTitleBar();
        initView();
    }

    @Override
    public void onBackPressed() {
        if(wvContent.canGoBack()){
            wvContent.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wvContent.setDownloadListener(null);
        wvContent.destroy();
    }

    private void initView() {
        // Replaces the view reference that the layout helper set earlier with the one found in the
        // layout.
        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setDefaultTextEncodingName("utf-8");
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setAllowFileAccess(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvContent.getSettings().setAllowContentAccess(true);
        // JavaScript and file access stay enabled, but pages loaded from file URLs may not read
        // other file URLs or other origins.
        wvContent.getSettings().setAllowFileAccessFromFileURLs(false);
        wvContent.getSettings().setAllowUniversalAccessFromFileURLs(false);

        mHintController = new HintViewController(wvContent, hintView);
        wvContent.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The page's own title is shown only when start received an empty or null title.
                if(TextUtils.isEmpty(mTitle)){
                    titlebar.setTitleText(title);
                }
            }
        });
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String url){
                super.onPageFinished(webView, url);
                // Runs for every finished page, including later navigations, so the hint returns
                // to success after each one.
                mHintController.onSuccess();
                // Only the page that was asked for gets the id, the auth key and the user, as JS string literals.
                if(mIsCallJs && mUrl.equals(url)){
                    String jsFunction = FileUtil.getFileNameWithOutSubfix(mUrl);
                    Gson gson = new Gson();
                    wvContent.loadUrl("javascript:"+jsFunction+"("+gson.toJson(mId)+","+gson.toJson(UserInfoManager.getAuthKey())+","+gson.toJson(UserInfoManager.getUser().toString())+")");
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                mHintController.onLoading();
            }
        });
        wvContent.setDownloadListener(new DownloadListener(this) {
            @Override
            public void onDownloadOver() {
                super.onDownloadOver();
                // After a download completes, the page's own back function is called.
                wvContent.loadUrl("javascript:back();");
            }
        });
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JsOperation as AndroidClient, and its one @JavascriptInterface
        // method is finish.
        wvContent.addJavascriptInterface(new JsOperation(), "AndroidClient");
        wvContent.loadUrl(mUrl);
    }
    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText(mTitle);
        titlebar.setIconVisible(XBaseTitleBar.BACK_VISIBLE);
        titlebar.addClickCallBack(mClickCallBack);
        // Pages opened with the call flag are shown without a title bar.
        titlebar.setVisibility(!mIsCallJs);
    }

    private XTitleBarClickCallBack mClickCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llBack:
                    // Behaves like the hardware back key: web history first, then close.
                    if(wvContent.canGoBack()){
                        wvContent.goBack();
                    }else{
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void onRefresh() {
        wvContent.reload();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hintView:
                // Tapping the hint view reloads the current page.
                onRefresh();
                break;
        }
    }

    class JsOperation{

        @JavascriptInterface
        public void finish(){
            WebActivity.this.finish();
        }
    }
}
