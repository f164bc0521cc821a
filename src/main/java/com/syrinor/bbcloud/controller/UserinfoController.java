/*
 * Loads and edits the signed-in user's profile. Each onResume calls reqUserInfo, which fills the
 * name, phone, email and WeChat rows, keeps the user in mUser, and then fetches the avatar address
 * by user id. Every change, whether an avatar upload, a WeChat bind or an unbind, goes through
 * post, and a success is followed by a fresh reqUserInfo, so the rows show what the server
 * returns. Picking, camera and cropping are started through Utils and come back through the
 * activity, which has to pass the results to onActivityResult. The avatar steps depend on 101 or
 * 102 being followed by 105.
 */
package com.syrinor.bbcloud.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;
import com.syrinor.yyt.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The profile view of UserInfoActivity; its rows open the change-name, change-phone and
 * change-password views. The avatar is picked (101) or taken (102), cropped (105) and uploaded;
 * the WeChat row binds through WXEntryActivity (request 101) or unbinds.
 */
public class UserinfoController extends BaseController implements ContentView, FindView,
		View.OnClickListener {
	/**
	 * Added as the tag on every request this controller sends.
	 */
	private static final String TAG = "UserinfoController";
	/**
	 * Action passed to Utils.startPhotoZoom for both a picked image and a camera image.
	 */
	private static final String CROP_ACTION = "com.android.camera.action.CROP";
	private UserInfoActivity mActivity;

	@Resize(id = R.id.llUserHead, onClick = true)
	private View llUserHead;
	@Resize(id = R.id.ivUserHead)
	private ImageView ivUserHead;
	@Resize(id = R.id.llUserName, onClick = true)
	private View llUserName;
	@Resize(id = R.id.tvUserName)
	private TextView tvUserName;
	@Resize(id = R.id.llUserPhone, onClick = true)
	private View llUserPhone;
	@Resize(id = R.id.tvUserPhone)
	private TextView tvUserPhone;
	@Resize(id = R.id.tvUserEmail)
	private TextView tvUserEmail;
	@Resize(id = R.id.llUserWx, onClick = true)
	private View llUserWx;
	@Resize(id = R.id.tvUserWx)
	private TextView tvUserWx;
	@Resize(id = R.id.tvChangePassword, onClick = true)
	private View tvChangePassword;

	/**
	 * Null until the first profile load succeeds; until then the WeChat row treats the user as
	 * unbound and starts binding.
	 */
	private UserInfo mUser;
	/** Where the camera writes its picture. */
	private String mCameraPath;

	public UserinfoController(UserInfoActivity act) {
		super(act);
		mActivity = act;
		setContentView(R.layout.userinfo_controller);
		LayoutUtils.reSize(act, this);
	}

	/**
	 * Shown again (also after a change view): the user is read anew.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Also reloads the avatar, because reqUserInfo requests it once the profile arrives.
		reqUserInfo();
	}

	private void reqUserInfo() {
		// Sends no body and parses the reply into a UserInfo; the session key goes in a header.
		HttpRequestUtils.getInstance().request(act, new RawPostReqBag(ServerInfo.GET_USER_INFO, null, UserInfo.class, 0)
				.addHeader(new SessionKeyParser()).addTag(TAG), new RequestCallBack<UserInfo>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(UserInfo user) {
				mUser = user;
				tvUserName.setText(user.NickName);
				tvUserPhone.setText(user.Phone);
				tvUserEmail.setText(user.Email);
				// IsBindWechat drives both this label and the action taken when the WeChat row is
				// tapped.
				tvUserWx.setText(user.IsBindWechat ? "已绑定" : "未绑定");
				// The avatar is requested only once the user id is known, so a failed profile load
				// leaves the current image in place.
				reqAvatar(user.UserId);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}

	/**
	 * The avatar's address ("" without one) from /api/File/GetAvatarDownloadUrl.
	 */
	private void reqAvatar(int userId) {
		// The user id replaces the {userid} placeholder, e.g. user 42 turns {userid} into 42 in
		// the path.
		String url = ServerInfo.GET_HEAD_URL.replace("{userid}", String.valueOf(userId));
		HttpRequestUtils.getInstance().request(act, new RawPostReqBag(url, null, String.class, 0)
				.addHeader(new SessionKeyParser()).addTag(TAG), new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(String avatarUrl) {
				// An empty reply leaves whatever image is already shown.
				if (!TextUtils.isEmpty(avatarUrl)) {
					ImageLoader.getInstance().displayImage(avatarUrl, ivUserHead, ImageLoaderUtil.getHeadOption());
				}
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}

	/**
	 * Posts to a profile address; a success toasts done and shows the user anew.
	 */
	private void post(String url, Map<String, Object> params, final String done) {
		HttpRequestUtils.getInstance().request(act, new RawPostReqBag(url, params, String.class)
				.addHeader(new SessionKeyParser()).addTag(TAG), new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(String response) {
				ToastUtil.toast(done);
				// The change shows up only through this reload, because nothing here edits the
				// rows directly.
				reqUserInfo();
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}

	private void uploadAvatar(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG ignores the quality value. The whole image is sent in the Content parameter as
		// Base64 without line breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("FileName", "avatar.png");
		params.put("Content", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		post(ServerInfo.UPLOAD_HEAD_URL, params, "头像已更新");
	}

	private void chooseAvatar() {
		new AlertDialog.Builder(act).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the camera; its output path is kept so that request 102 can build the
				// crop input from it.
				if (which == 0) {
					mCameraPath = Utils.startCamera(act);
				} else {
					Utils.startChoosePic(act);
				}
			}
		}).show();
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	/**
	 * Called with the code taken from WeChat's answer, which is sent to the server as Code.
	 */
	public void reqBindWx(String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Code", code);
		post(ServerInfo.WX_BIND, params, "微信绑定成功");
	}

	private void reqUnbindWx() {
		mActivity.getConfirmDialog("解除绑定", "确定解除微信绑定吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.dismissDialog();
				if (v.getId() == R.id.tvDlgConfirm) {
					// Unbinding sends no parameters; a success reloads the profile so the row's
					// label is read again.
					post(ServerInfo.WX_UNBIND, null, "已解除微信绑定");
				}
			}
		}).show();
	}

	/**
	 * No result code arrives here, so results are told apart only by requestCode; data has to be
	 * non-null for 101 and 105.
	 */
	public void onActivityResult(int requestCode, Intent data) {
		switch (requestCode) {
			case 101:
				// A picked image arrives as an address in data and goes straight to cropping.
				Utils.startPhotoZoom(act, data.getData(), CROP_ACTION);
				break;
			case 102:
				// The path saved in chooseAvatar builds the crop input, so the camera must have
				// been started first.
				Utils.startPhotoZoom(act, Uri.fromFile(new File(mCameraPath)), CROP_ACTION);
				break;
			case 105:
				// The crop returns the image itself in the data extra; without it, nothing is
				// uploaded.
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					uploadAvatar(bitmap);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llUserHead:
				chooseAvatar();
				break;
			case R.id.llUserWx:
				// A bound account gets the unbind prompt; any other case, including before the
				// profile has loaded, starts binding.
				if (mUser != null && mUser.IsBindWechat) {
					reqUnbindWx();
				}
				else {
					// WeChat's answer comes back through WXEntryActivity, which keeps the code
					// for UserInfoActivity's request 101.
					act.startActivityForResult(new Intent(act, WXEntryActivity.class), 101);
				}
				break;
			case R.id.llUserName:
				mActivity.showChangeName();
				break;
			case R.id.llUserPhone:
				mActivity.showChangePhone();
				break;
			case R.id.tvChangePassword:
				mActivity.showChangePassword();
				break;
			default:
				break;
		}
	}
}
