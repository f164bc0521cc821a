/*
 * Tests the personal information screen reached from the 更多 tab as the company user, checking each
 * edit both on screen and in server record 1. openProfile waits for the name to load before
 * returning, so later steps see a populated screen. Avatar changes go through the picker or
 * camera, then a crop request, then upload; name, phone and password use an edit form with save
 * and back; binding completes through WXEntryActivity.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.google.gson.JsonObject;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.UserInfoActivity;
import com.syrinor.yyt.R;
import com.syrinor.yyt.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** 更多 → 个人信息 as the company user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

	/**
	 * rb4 opens the 更多 tab; waiting for the loaded name means the user request has finished.
	 */
	private UserInfoActivity openProfile() throws Exception {
		MainIndexAct main = loginToMain(COMPANY_USER, COMPANY_PASSWORD);
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.tvMoreUserInfo).performClick();
		UserInfoActivity act = next(main, UserInfoActivity.class);
		waitForText(act, R.id.tvUserName, "张三");
		return act;
	}

	/**
	 * Tolerates the view being absent while the screen swaps forms, returning false until it
	 * reappears.
	 */
	private static void waitForText(final Activity act, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView tv = (TextView) act.findViewById(id);
				return tv != null && text.equals(tv.getText().toString());
			}
		});
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	/**
	 * Server record of user 1, the signed-in company user, which every edit must update.
	 */
	private JsonObject user() {
		return server.user(1);
	}

	@Test
	public void showsTheUserAndChangesTheAvatar() throws Exception {
		final UserInfoActivity act = openProfile();
		assertEquals("13800000001", ((TextView) act.findViewById(R.id.tvUserPhone)).getText().toString());
		assertEquals(COMPANY_USER, ((TextView) act.findViewById(R.id.tvUserEmail)).getText().toString());

		ShadowActivity shadow = shadowOf(act);
		act.findViewById(R.id.llUserHead).performClick();
		// Item 1 of the avatar dialog picks from the gallery with request code 101.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(101, pick.requestCode);
		// A picked content URI leads the screen to request a crop (code 105) of that same URI.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(105, crop.requestCode);
		assertEquals("content://media/external/images/media/7", crop.intent.getDataString());
		// The crop returns its bitmap in the "data" extra, which the screen uploads.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The profile shows the picture its download address serves.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait holds only when the ImageView shows the very bitmap cached for the
				// server's new AvatarUrl, proving it was loaded from the download address and not
				// shown from the local crop.
				String url = user().get("AvatarUrl").getAsString();
				List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
				Drawable head = ((ImageView) act.findViewById(R.id.ivUserHead)).getDrawable();
				return !loaded.isEmpty() && head instanceof BitmapDrawable && ((BitmapDrawable) head).getBitmap() == loaded.get(0);
			}
		});
		assertEquals("头像已更新", lastToast());

		// Taking a picture crops the camera's file.
		act.findViewById(R.id.llUserHead).performClick();
		// Item 0 takes a picture; the camera writes to EXTRA_OUTPUT and returns no data, so the
		// crop must use that output URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadow.getNextStartedActivityForResult();
		assertEquals(105, crop.requestCode);
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
	}

	@Test
	public void changesNamePhoneAndPassword() throws Exception {
		UserInfoActivity act = openProfile();
		act.findViewById(R.id.llUserName).performClick();
		// Going back without saving returns to the info view, where tvUserName exists again.
		act.findViewById(R.id.tvChangeBack).performClick();
		assertNotNull(act.findViewById(R.id.tvUserName));

		act.findViewById(R.id.llUserName).performClick();
		type(act, R.id.etChangeInput, "张小三");
		act.findViewById(R.id.tvChangeSave).performClick();
		waitForText(act, R.id.tvUserName, "张小三");
		assertEquals("张小三", user().get("NickName").getAsString());

		act.findViewById(R.id.llUserPhone).performClick();
		type(act, R.id.etChangeInput, "13700000000");
		act.findViewById(R.id.tvChangeSave).performClick();
		waitForText(act, R.id.tvUserPhone, "13700000000");
		assertEquals("13700000000", user().get("Phone").getAsString());

		act.findViewById(R.id.tvChangePassword).performClick();
		type(act, R.id.etOldPassword, COMPANY_PASSWORD);
		type(act, R.id.etNewPassword, "abc789");
		act.findViewById(R.id.tvChangeSave).performClick();
		// After a password change the screen returns to the info view, which still shows the new
		// name.
		waitForText(act, R.id.tvUserName, "张小三");
		assertEquals("密码修改成功", lastToast());
		assertEquals("abc789", user().get("Password").getAsString());
	}

	@Test
	public void aWrongOldPasswordIsRefused() throws Exception {
		final UserInfoActivity act = openProfile();
		act.findViewById(R.id.tvChangePassword).performClick();
		type(act, R.id.etOldPassword, "000000");
		type(act, R.id.etNewPassword, "abc789");
		act.findViewById(R.id.tvChangeSave).performClick();
		waitForToast("原密码错误");
		// A refused change keeps the password form open and leaves the stored password unchanged.
		assertNotNull(act.findViewById(R.id.etOldPassword));
		assertEquals(COMPANY_PASSWORD, user().get("Password").getAsString());
	}

	@Test
	public void bindsAndUnbindsWechat() throws Exception {
		UserInfoActivity act = openProfile();
		waitForText(act, R.id.tvUserWx, "未绑定");
		act.findViewById(R.id.llUserWx).performClick();
		ShadowActivity.IntentForResult wx = shadowOf(act).getNextStartedActivityForResult();
		// While unbound, tapping starts an activity for result with code 101.
		assertEquals(101, wx.requestCode);
		// WeChat answers by starting WXEntryActivity with its code.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(wx.intent).putExtra("code", "wx-code-1")).setup();
		// The result is a cancel, yet binding still succeeds, so it rests on the code delivered
		// through WXEntryActivity and not on this result.
		shadowOf(act).receiveResult(wx.intent, Activity.RESULT_CANCELED, null);
		waitForText(act, R.id.tvUserWx, "已绑定");
		assertEquals(true, user().get("IsBindWechat").getAsBoolean());

		act.findViewById(R.id.llUserWx).performClick();
		// While bound, tapping asks for confirmation; confirming unbinds.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
		waitForText(act, R.id.tvUserWx, "未绑定");
		assertEquals(false, user().get("IsBindWechat").getAsBoolean());
	}
}
