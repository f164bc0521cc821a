/*
 * Runs the login screen: password, WeChat-code and AD-token logins all end in one UserInfo
 * callback, and the steps after it are chained through message codes posted to handleMessage. A
 * saved user leads to a token refresh (12), the company policy (0) and the customization policy.
 * With customization, the info is fetched, server addresses are found locally (8) or looked up by
 * code (5, then 6), and a package is downloaded before the main screen opens (11). Every failure
 * code shows a toast, resets the button and clears the user. Fields such as WX_Code, loginEmail,
 * mResponse and the customization flag carry state between these asynchronous steps.
 */
package com.syrinor.bbcloud;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.act.ADLoginActivity;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.config.ConstData;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dialog.FolderCreateDialog;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.exception.NoNetWorkException;
import com.syrinor.bbcloud.factory.CustomizationManager;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.manager.LaunchChecker;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.model.RequestResult;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RawProgressCallBack;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.AdKeyParser;
import com.syrinor.bbcloud.net.parser.LoginParamParser;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.net.parser.UrlParser;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.policy.PolicyManager;
import com.syrinor.bbcloud.utils.DeviceUtil;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.SoftInputUtils;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ValidationUtil;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.button.LoginButton;
import com.syrinor.bbcloud.widget.button.LoginListener;
import com.syrinor.lib.activity.XBaseActivity;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;
import com.syrinor.yyt.R;
import com.syrinor.yyt.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends XBaseActivity implements View.OnClickListener, MyHandler.HandleMessageListener {
    /**
     * WeChat authorization code copied in from onActivityResult. A non-empty value makes the next
     * onLogin build the WeChat request instead of the password one, and onLogin empties it again
     * after each request. It is static, so it is shared by every instance of this screen.
     */
    private static String                   WX_Code    = "";
    @Resize(enable = true, id = R.id.llContent)
    private View                            llContent;

    @Resize(enable = true, id = R.id.edit_Layout)
    private View                            edit_Layout;

    @Resize(enable = true, id = R.id.login_inputemail, textEnable = true)
    private TextView                        inputEmail;

    @Resize(enable = true, id = R.id.login_input_pwd, textEnable = true)
    private TextView                        inputPwd;

    @Resize(enable = true, id = R.id.tvForgetPassword, textEnable = true, onClick = true)
    private TextView                        tvForgetPassword;

    @Resize(enable = true, id = R.id.loginBtn, textEnable = true, onClick = true)
    private LoginButton                     loginBtn;

    @Resize(enable = true, id = R.id.tvAdLogin, textEnable = true, onClick = true)
    // AD域 登陆
    private View                            tvAdLogin;

    @Resize(enable = true, id = R.id.tvWxLogin, textEnable = true, onClick = true)
    private TextView                        tvWxLogin;
    @Resize(enable = true, id = R.id.tvRegist, textEnable = true, onClick = true)
    private TextView                        tvRegist;

    @Resize(enable = true, id = R.id.tvRegistDesp, textEnable = true)
    private TextView                        tvRegistDesp;

    @Resize(id = R.id.tvLogo)
    private ImageView                       tvLogo;

    @Resize(id = R.id.ivBackgroud)
    private ImageView                       ivBackgroud;

    /**
     * The creation time is appended so that each instance tags its requests with a distinct value.
     * onDestroy then cancels only this instance's pending requests, not those of another login
     * screen.
     */
    protected String                        TAG        = LoginActivity.class.getSimpleName() + System.currentTimeMillis();
    private Dialog                          mDialog;
    /**
     * Becomes true only once the customization step is finished: either no customization exists,
     * or the package was downloaded and saved. onSuccess reads it to choose between opening the
     * main screen (11) and loading customization info (2).
     */
    private boolean                         isLoginSuccessAndLoadedCustomizationInfo = false;

    /**
     * Customization response kept between handler steps, because messages 5, 6 and 8 carry no
     * payload and still need its CustomizationCode and package URL.
     */
    private CustomizationInfos              mResponse;

    private boolean                         isCustomizationUser                      = false;
    // 长按logo一段时间后弹出地址配置
    private View.OnTouchListener            mOnTouch                                 = new View.OnTouchListener() {

                                                                                         // Hold time in milliseconds. Pressing down posts
                                                                                         // message 1 after 10000 ms and releasing removes it.
                                                                                         // The address dialog therefore opens only if the
                                                                                         // finger stays down for the full ten seconds.
                                                                                         private final long VALIDATE_TIME_SPACE = 10000;

                                                                                         @Override
                                                                                         public boolean onTouch(View v, MotionEvent event) {
                                                                                             switch (event.getAction()) {
                                                                                                 case MotionEvent.ACTION_DOWN:
                                                                                                     getHandler().sendEmptyMessageDelayed(1, VALIDATE_TIME_SPACE);
                                                                                                     break;
                                                                                                 case MotionEvent.ACTION_UP:
                                                                                                     getHandler().removeMessages(1);
                                                                                                     break;
                                                                                             }
                                                                                             return true;
                                                                                         }
                                                                                     };

    /**
     * Account used to detect a change of user in the login callback. It is taken from the input on
     * a password login, kept as is on a WeChat login, and set to null on an AD login so that it is
     * filled from the response.
     */
    private String                          loginEmail;
    private String                          loginPassword;

    /**
     * Callbacks of the login button: onLogin sends the login request, and onSuccess decides what
     * happens once the login counts as succeeded.
     */
    private LoginListener                   onLoginListener                          = new LoginListener() {

                                                                                         @Override
                                                                                         public void onSuccess() {
                                                                                             // When customization is already settled, the main
                                                                                             // screen opens after a one-second delay (11), which
                                                                                             // leaves the welcome dialog visible. Otherwise the
                                                                                             // customization info is requested first (2).
                                                                                             if (isLoginSuccessAndLoadedCustomizationInfo) {
                                                                                                 getHandler().sendEmptyMessageDelayed(11, 1000);
                                                                                             } else {
                                                                                                 getHandler().sendEmptyMessage(2);
                                                                                             }
                                                                                         }

                                                                                         @Override
                                                                                         public void onLogin() {
                                                                                             // A WeChat login keeps the previous account and
                                                                                             // password values, so only the password path
                                                                                             // refreshes them from the inputs.
                                                                                             if (TextUtils.isEmpty(WX_Code)) {// 不是微信登陆
                                                                                                 loginEmail = "" + inputEmail.getText();
                                                                                                 loginPassword = "" + inputPwd.getText();
                                                                                             }
                                                                                             HttpRequestUtils.getInstance().request(LoginActivity.this, TextUtils.isEmpty(WX_Code) ? buildLoginReqBag() : buildWxLoginReqBag()
                                                                                                     .addTag(TAG), mRequestCallBack);
                                                                                             // Cleared after the request is sent, so the next tap
                                                                                             // falls back to an account and password login.
                                                                                             WX_Code = "";
                                                                                         }
                                                                                     };

    /**
     * Shared by all three login paths. A success saves the user and refreshes the token. Each
     * failure becomes message -1 with a text for the user.
     */
    private RequestCallBack<UserInfo>       mRequestCallBack                         = new RequestCallBack<UserInfo>() {

                                                                                         @Override
                                                                                         public void onStart() {
                                                                                         }

                                                                                         @Override
                                                                                         public void onResult(UserInfo response) {
                                                                                             // The AD login types no account: its user's own email is the account.
                                                                                             if (loginEmail == null) {
                                                                                                 loginEmail = response.Email;
                                                                                             }
                                                                                             String oldEmail = SpUtil.readString("login_email", "");
                                                                                             if (!TextUtils.isEmpty(oldEmail) && !oldEmail.equalsIgnoreCase(loginEmail)) {
                                                                                                 Utils.cleanCache();
                                                                                                 SpUtil.cleanAllExciptGuide();
                                                                                                 CustomizationManager.getInstance().clean();
                                                                                                 ServerInfo.resetAllUrl();
                                                                                             }

                                                                                             // The user is saved before the email so that the
                                                                                             // token refresh below runs against the new user.
                                                                                             UserInfoManager.saveUser(response);
                                                                                             SpUtil.saveString("login_email", loginEmail);

                                                                                             // A forced token refresh has to succeed before any
                                                                                             // policy is loaded. On success, message 12 starts
                                                                                             // the company policy request. On failure the user
                                                                                             // sees either the network text or the wrong-account
                                                                                             // text, never the exception's own message.
                                                                                             TokenManager.getInstance().forceUpdateToken(LoginActivity.this, true, new TokenManager.TokenResultImpl() {

                                                                                                 @Override
                                                                                                 public void onResult(String token) {
                                                                                                     getHandler().sendEmptyMessage(12);
                                                                                                 }

                                                                                                 @Override
                                                                                                 public void onFailure(Exception ex) {
                                                                                                     sendMessage(-1, ex instanceof NoNetWorkException ? "登录失败，请检查网络是否可用" : "账号或密码错误");
                                                                                                 }
                                                                                             });

                                                                                         }

                                                                                         @Override
                                                                                         public void onErrorResponse(HttpRequestError error) {
                                                                                             // Turns the error into the toast text. A 401 with
                                                                                             // error code 0 gives "账号或密码错误" even if the server
                                                                                             // sent a message. A NoNetWorkException always gives
                                                                                             // the network text. Any other error shows the
                                                                                             // server's message, or the wrong-account text when
                                                                                             // that message is empty.
                                                                                             String msg = error.getErrorMsg();
                                                                                             // A 401 with error code 0, or no network, drops the
                                                                                             // error's text, so the generic wrong-account message,
                                                                                             // or the login's network message, is shown instead.
                                                                                             if (error.getStatuCode() == 401 && error.getErrorCode() == 0 || error instanceof NoNetWorkException) {
                                                                                                 msg = "";
                                                                                             }

                                                                                             if (TextUtils.isEmpty(msg)) {
                                                                                                 if (error instanceof NoNetWorkException) {
                                                                                                     msg = "登录失败，请检查网络是否可用";
                                                                                                 } else {
                                                                                                     msg = "账号或密码错误";
                                                                                                 }
                                                                                             }

                                                                                             sendMessage(-1, msg);

                                                                                             error.printStackTrace();
                                                                                         }
                                                                                     };

    /**
     * The second step after the token. On success, message 0 refreshes the customization policy;
     * on failure, message 13 aborts the login with a policy error.
     */
    CompanySettingPolicy.CallBack           mCompanySettingCallback                  = new CompanySettingPolicy.CallBack() {

                                                                                         @Override
                                                                                         public void onReceiveCompanyPolicy(boolean isSuccess) {
                                                                                             if (isSuccess) {
                                                                                                 getHandler().sendEmptyMessage(0);
                                                                                             } else {
                                                                                                 sendMessage(13, "策略加载失败，请重新登录");
                                                                                             }
                                                                                         }
                                                                                     };

    /**
     * Decides whether this account is customized. If it is, a busy dialog blocks the screen while
     * the info loads. If not, the flag is set first so that the button's success callback goes
     * straight to the main screen.
     */
    PolicyManager.CallBack                  mCallback                                = new PolicyManager.CallBack() {

                                                                                         @Override
                                                                                         public void onReceiveCustomization(boolean hasCustomization) {
                                                                                             if (hasCustomization) {
                                                                                                 showCustomizationDialog(true, "正在定制，请稍后…");
                                                                                                 reqCustomizationInfos();
                                                                                             } else {
                                                                                                 isLoginSuccessAndLoadedCustomizationInfo = true;
                                                                                                 loginBtn.loginSuccess();
                                                                                             }
                                                                                         }
                                                                                     };

    /**
     * Receives the customization info. Package download needs server addresses, so an existing
     * local record jumps directly to the download (8), while a missing one first looks the
     * addresses up by customization code (5).
     */
    private RequestCallBack<CustomizationInfos> mCustomizationCallBack                   = new RequestCallBack<CustomizationInfos>() {

                                                                                             @Override
                                                                                             public void onStart() {
                                                                                             }

                                                                                             @Override
                                                                                             public void onResult(CustomizationInfos response) {
                                                                                                 mResponse = response;
                                                                                                 if (LaunchChecker.getInstance().checkServerInfoExist()) {// 本地存在服务器地址
                                                                                                     getHandler().sendEmptyMessage(8);
                                                                                                 } else {
                                                                                                     getHandler().sendEmptyMessage(5);
                                                                                                 }
                                                                                             }

                                                                                             @Override
                                                                                             public void onErrorResponse(HttpRequestError error) {
                                                                                                 sendMessage(4, error instanceof NoNetWorkException ? "登录失败，请检查网络是否可用" : "加载定制信息失败，请重试");
                                                                                                 error.printStackTrace();
                                                                                             }

                                                                                         };

    /**
     * Result of the address lookup by customization code. Only a successful save through
     * LaunchChecker moves on to the package download (6). A failed save and a request error both
     * abort with message 7.
     */
    private RequestCallBack<RequestResult>  mServerInfoCallBack                          = new RequestCallBack<RequestResult>() {

                                                                                             @Override
                                                                                             public void onStart() {

                                                                                             }

                                                                                             @Override
                                                                                             public void onResult(RequestResult response) {

                                                                                                 boolean isSuccess = LaunchChecker.getInstance().saveServerInfo(response);
                                                                                                 if (isSuccess) {
                                                                                                     getHandler().sendEmptyMessage(6);
                                                                                                 } else {
                                                                                                     sendMessage(7, "加载定制信息失败，请重试");
                                                                                                 }
                                                                                             }

                                                                                             @Override
                                                                                             public void onErrorResponse(HttpRequestError error) {
                                                                                                 sendMessage(7, error instanceof NoNetWorkException ? "登录失败，请检查网络是否可用" : "加载定制信息失败，请重试");
                                                                                             }
                                                                                         };

    /**
     * Layout sizing must follow setContentView, because the annotated fields are found by id in
     * the inflated layout. The listener is attached before anything can trigger a login, and the
     * account field is pre-filled with the last saved email.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        LayoutUtils.reSize(mContext, this);
        loginBtn.addLoginListener(onLoginListener);
        inputEmail.setText(SpUtil.readString("login_email", ""));
        tvLogo.setOnTouchListener(mOnTouch);
        LayoutUtils.rateScale(this, tvLogo, true);

        // With saved server info, the logo and background come from the server URLs while online,
        // or from their locally cached files when offline. If the logo ends up empty, the bundled
        // drawable is shown; an empty background leaves the view unchanged.
        if (LaunchChecker.getInstance().checkServerInfoExist()) {
            String logo = null;
            if (NetChecker.getInstance().isNetworkAvailable(this)) {
                logo = ServerInfo.LOGO;
            } else {
                logo = "file:///" + ImageLoaderUtil.getLocalPath(ServerInfo.LOGO);
            }
            if (TextUtils.isEmpty(logo)) {
                logo = ServerInfo.LOGO;
            }
            String bg = null;
            if (NetChecker.getInstance().isNetworkAvailable(this)) {
                bg = ServerInfo.LOGIN_BG;
            } else {
                bg = "file:///" + ImageLoaderUtil.getLocalPath(ServerInfo.LOGIN_BG);
            }

            if (TextUtils.isEmpty(bg)) {
                bg = ServerInfo.LOGIN_BG;
            }

            if (TextUtils.isEmpty(logo)) {
                tvLogo.setImageResource(R.drawable.login_head_logo);
            } else {
                ImageLoader.getInstance().displayImage(logo, tvLogo, ImageLoaderUtil.getLogoOption());
            }

            if (!TextUtils.isEmpty(bg)) {
                ImageLoader.getInstance().displayImage(bg, ivBackgroud, ImageLoaderUtil.getLogoOption());
            }

        } else {
            tvLogo.setImageResource(R.drawable.login_head_logo);
        }
        // Cleared each time the login screen is created.
        ConstData.NEED_UPDATE_SESSION = false;

        resetColor();

        // Shows the keyboard on the root view, anchored to the login button.
        SoftInputUtils.showKeyboardOnView(getRootView(), loginBtn);
    }

    /**
     * Customized users get their own color on the links and the button progress; all others get
     * main_blue. The button text stays white in both cases.
     */
    private void resetColor() {
        int titleColor = CustomizationManager.getInstance().isCustomizationUser() ? CustomizationManager.getInstance().getColor() : getResources().getColor(
                R.color.main_blue);
        int btnColor = CustomizationManager.getInstance().isCustomizationUser() ? titleColor : getResources().getColor(R.color.main_blue);
        tvForgetPassword.setTextColor(titleColor);
        tvRegist.setTextColor(titleColor);
        loginBtn.resetProgressColor(btnColor);
        loginBtn.setTextColor(Color.WHITE);
    }

    /**
     * 加载默认数据
     */
    private void reInitView() {
        ImageLoader.getInstance().displayImage(ServerInfo.LOGO, tvLogo, ImageLoaderUtil.getLogoOption());
        ImageLoader.getInstance().displayImage(ServerInfo.LOGIN_BG, ivBackgroud, ImageLoaderUtil.getLogoOption());
        loginBtn.preLogin();
        inputPwd.setText("");
        resetColor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this instance's TAG so that their callbacks do not touch a
        // destroyed screen. The dialog is dismissed so its window is not left attached.
        HttpRequestUtils.getInstance().cancelPendingRequests(TAG);
        dismissAlertDialog();
    }

    /**
     * Nulling the field makes the next showCustomizationDialog build a fresh dialog instead of
     * updating one that was dismissed.
     */
    private void dismissAlertDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * The result is inverted: true means a field is missing and the login must stop. The account
     * is checked before the password, so with both fields empty only "账号不能为空" is shown.
     */
    private boolean checkLoginParam() {
        if (TextUtils.isEmpty("" + inputEmail.getText())) {
            ToastUtil.toast("账号不能为空");
            return true;
        } else if (TextUtils.isEmpty("" + inputPwd.getText())) {
            ToastUtil.toast("密码不能为空");
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Handles each view whose @Resize entry sets onClick = true.
        switch (v.getId()) {
            case R.id.tvForgetPassword:
                WebActivity.start(this, "忘记密码", ServerInfo.getWebUrl() + "/forget");
                break;
            case R.id.loginBtn:
                // A login starts only when both fields are filled and the account passes the
                // format check. A tap while the button is already in PROGRESS is ignored, so a
                // second request cannot be sent for the same attempt.
                if (!checkLoginParam()) {
                    if (!ValidationUtil.isLoginAccountValidate("" + inputEmail.getText())) {
                        ToastUtil.toast("登录账号格式错误");
                        return;
                    }
                    if (loginBtn.getState() == LoginButton.State.PROGRESS) {
                        return;
                    }
                    loginBtn.login();
                }
                break;
            case R.id.tvRegist:// 注册
                WebActivity.start(this, "" + tvRegist.getText(), ServerInfo.getWebUrl() + "/register");
                break;
            case R.id.tvWxLogin:// 微信登录
                ToastUtil.toast("暂未开放此功能");
                break;
            case R.id.tvAdLogin:// 域登陆
                ADLoginActivity.start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the WeChat return. The code is read from WXEntryActivity's static field
        // and emptied there, so a later return cannot reuse it, and then the login starts through
        // the button.
        if (requestCode == 101) { // 微信登录
            if (!TextUtils.isEmpty(WXEntryActivity.WX_CODE)) {
                WX_Code = WXEntryActivity.WX_CODE;
                WXEntryActivity.WX_CODE = "";
                loginBtn.login();
            }
        } else if (requestCode == ADLoginActivity.REQUEST_CODE && resultCode == RESULT_OK) {// AD域登陆
            String token = data.getStringExtra("data");
            loginEmail = null;

            HttpRequestUtils.getInstance().request(this, buildADLoginReqBag(token).addTag(TAG), mRequestCallBack);

        }
    }

    /**
     * Routes a code and a payload, usually a toast text, through the activity's handler, so
     * callbacks from the network and download code reach handleMessage.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = getHandler().obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    private void showCustomizationDialog(boolean isDoingBusy, String msg) {
        // The dialog is built once; after that only its text and busy state change. It cannot be
        // cancelled, so unless the login goes on to the main screen, the only way out is its
        // button, which clears the user and restores the login form.
        if (mDialog == null) {
            // The button clears the saved user and restores the login form, which undoes a
            // customization step the user gives up on.
            mDialog = DialogCreator.createAlertDialog(this, msg, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 删除数据，返回初始状态
                    UserInfoManager.clearUser();
                    dismissAlertDialog();
                    reInitView();
                    // 重新加载图片
                }
            });
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
        ((TextView) mDialog.findViewById(R.id.tvDConfirmTitle)).setText(msg);
        mDialog.findViewById(R.id.tvDlgCancel).setVisibility(isDoingBusy ? View.GONE : View.VISIBLE);
        mDialog.findViewById(R.id.pb).setVisibility(isDoingBusy ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for the customization settings of the logged-in user. The request carries the session
     * key header, is tagged for cancellation in onDestroy, and reports to mCustomizationCallBack.
     */
    private void reqCustomizationInfos() {
        ReqBag mReq = new RawPostReqBag("/api/companysettings/customization", null, CustomizationInfos.class, 0)
                .addHeader(new SessionKeyParser());
        HttpRequestUtils.getInstance().request(this, mReq.addTag(TAG), mCustomizationCallBack);
    }

    /**
     * Downloads the package named in the customization response. hasInterrupted always returns
     * false, so the download is never asked to stop. The info is saved only after the package has
     * arrived, so a failed download leaves no partial customization saved.
     */
    private void reqCustomizationPackage(final CustomizationInfos response) {
        CustomizationManager.getInstance().downloadPackageInfo(response.MobileCustomization.DownloadUrl, new RawProgressCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public boolean hasInterrupted() {
                return false;
            }

            @Override
            public void onSuccess() {
                CustomizationManager.getInstance().saveCustomizationInfos(response);
                // Dialog and button changes run on the UI thread. The flag is set before
                // loginSuccess so that the button's success callback opens the main screen instead
                // of requesting customization again.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showCustomizationDialog(false, "欢迎使用定制版！");
                        isLoginSuccessAndLoadedCustomizationInfo = true;
                        loginBtn.loginSuccess();

                    }
                });
            }

            @Override
            public void onError() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Message 10 aborts the login with the shared failure handling.
                        sendMessage(10, "获取定制信息失败，请重试");
                    }
                });
            }

            @Override
            public void onDataTransported(long total, long curr) {

            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // Each code is one step of the login chain, so the order of messages sets the order of
        // requests. All failure codes share one path: toast the text, close the dialog, reset the
        // button and clear the saved user, which leaves the screen ready for a new attempt.
        switch (msg.what) {
            case -1:
            case 4:
            case 7:
            case 10:
            case 13:// 策略获取失败
                ToastUtil.toast("" + msg.obj);
                dismissAlertDialog();
                loginBtn.preLogin();
                UserInfoManager.getInstance();
                UserInfoManager.clearUser();
                break;
            case 0:
                PolicyManager.getInstance().refresh(mCallback);
                break;
            case 1:// 配置地址
                // Preferences are cleared before the address dialog opens, so the addresses
                // entered there are saved into a clean store.
                SpUtil.clean(false);
                showInAddressDialog();
                break;
            case 2:// 加载定制信息
                reqCustomizationInfos();
                break;
            case 5: // 请求sharedServer的接口
                LaunchChecker.getInstance().reqUrlByCode(this, mResponse.CustomizationCode, mServerInfoCallBack);
                break;
            // 6 (addresses fetched by code) and 8 (addresses already stored) both lead to the
            // package download with the kept response.
            case 6:// sharedServer的接口回调成功，见代码 {@link LaunchChecker.getInstance().saveServerInfo}
                reqCustomizationPackage(mResponse);
                break;
            case 8:// 本地存在服务器地址时直接请求/api/companysettings/customization接口的成功回调
                reqCustomizationPackage(mResponse);
                break;
            case 11:// 跳转mainAct
                // The clear flags remove the login screen and anything below it from the task, so
                // back does not return here after login.
                Intent intent = new Intent(this, MainIndexAct.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case 12:// 请求设置的策略
                CompanySettingPolicy.getInstance().refresh(mCompanySettingCallback);
                break;
        }

    }

    /** 底层登录 */
    private ReqBag buildLoginReqBag() {
        Map<String, Object> params = new HashMap<String, Object>();
        // 以下为登陆需要的参数
        params.put("ClientVersion", Utils.getVersion(this));
        params.put("ClientOwner", "");
        params.put("DeviceName", DeviceUtil.getDeviceMODEL());

        return new RawPostReqBag("/api/Client/Create", params, UserInfo.class).addTag(TAG)
                .addHeader(new LoginParamParser("" + inputEmail.getText(), "" + inputPwd.getText()));
    }

    /** 微信登录param */
    private ReqBag buildWxLoginReqBag() {
        // The placeholders are filled by plain text replacement. For code "abc" the path becomes
        // "/api/wxLogin/New/WebWxLogin/abc/bbcloud/30". The code is inserted as is, without
        // encoding.
        String url = "/api/wxLogin/New/WebWxLogin/{code}/{state}/{wxTypeId}".replace("{code}", WX_Code).replace("{state}", "bbcloud").replace("{wxTypeId}", "30");
        return new RawPostReqBag(url, null, UserInfo.class, 0).addHeader(new UrlParser()).addTag(TAG);
    }

    /** AD域登陆param */
    private ReqBag buildADLoginReqBag(String AdKey) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 以下为登陆需要的参数
        params.put("ClientVersion", Utils.getVersion(this));
        params.put("ClientOwner", "");
        params.put("DeviceName", DeviceUtil.getDeviceMODEL());

        return new RawPostReqBag("/api/Client/Create", params, UserInfo.class).addTag(TAG)
                .addHeader(new AdKeyParser(AdKey));
    }

    /**
     * Lets the user edit the three server addresses. The title feature is dropped before show(),
     * because Android requires window features to be requested before content is added; the layout
     * and size are then set on the shown window.
     */
    private void showInAddressDialog() {
        final Dialog dialog = new FolderCreateDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.input_address_dialog);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DialogCreator.getViewForCls(window, R.id.tvDConfirmTitle, TextView.class).setText("地址配置");
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rest = null;
                String file = null;
                String web = null;
                switch (v.getId()) {
                    case R.id.tvDlgConfirm:
                        // Confirm takes the three fields as typed, with no format check; an empty
                        // field becomes an empty string. Each value is set in ServerInfo for this
                        // session and saved in preferences under its own key.
                        rest = "" + DialogCreator.getViewForCls(window, R.id.etRest, EditText.class).getText();
                        file = "" + DialogCreator.getViewForCls(window, R.id.etFile, EditText.class).getText();
                        web = "" + DialogCreator.getViewForCls(window, R.id.etWeb, EditText.class).getText();

                        ServerInfo.REQUEST_URL = rest;
                        ServerInfo.FILE_URL = file;
                        ServerInfo.WEB_URL = web;
                        SpUtil.saveString("server_url", ServerInfo.REQUEST_URL);
                        SpUtil.saveString("file_url", ServerInfo.FILE_URL);
                        SpUtil.saveString("web_url", ServerInfo.WEB_URL);
                        dialog.dismiss();
                        break;
                    case R.id.tvDlgCancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        window.findViewById(R.id.tvDlgCancel).setOnClickListener(onClick);
        window.findViewById(R.id.tvDlgConfirm).setOnClickListener(onClick);
    }
}
