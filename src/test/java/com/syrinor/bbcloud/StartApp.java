/*
 * Drives the app through a first run under Robolectric with native graphics and writes a PNG of
 * each screen it reaches. start walks LaunchActivity, the guide, login and the main screen in that
 * order, using AppTestSupport.next to pick up each activity the previous one started. Both save
 * overloads share the count field, so the files sort in the order they were taken.
 */
package com.syrinor.bbcloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the app in Robolectric, its host here, as a fresh install against a running stand-in
 * server (-Dserver=http://127.0.0.1:PORT), and saves a picture of each screen it reaches under
 * target/screens: the permission dialog, the guide, the login screen with its address dialog
 * (the address is typed there, as a user would), and the main screen after logging in.
 * Run: mvn -q test -Dtest=StartApp -Dserver=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Running picture number, raised before use, so the first file is 01-... and the third save of
	 * "login" gives 03-login.png.
	 */
	private int count;

	@Test
	public void start() throws Exception {
		// Falls back to local port 8080 when no -Dserver property is given; the same address is
		// typed into all three fields of the address dialog.
		String server = System.getProperty("server", "http://127.0.0.1:8080");
		// No permissions are granted yet, so this first launch stops at the permission dialog,
		// which is captured from the latest dialog's window.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "permission-dialog");

		// After the three permissions are granted, a fresh LaunchActivity passes the permission
		// check and goes on to the guide.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		IndicatorActivity guide = AppTestSupport.next(launch, IndicatorActivity.class);
		save(guide, "guide");

		guide.findViewById(R.id.btnGuideStart).performClick();
		final LoginActivity login = AppTestSupport.next(guide, LoginActivity.class);
		save(login, "login");
		// Holding the logo for 10 s opens the address dialog.
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no ACTION_UP, so the press is still held while the looper
		// advances 10 seconds of virtual time, letting delayed callbacks for the long press fire.
		login.findViewById(R.id.tvLogo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.etRest)).setText(server);
		((EditText) address.findViewById(R.id.etFile)).setText(server);
		((EditText) address.findViewById(R.id.etWeb)).setText(server);
		save(address.getWindow().getDecorView(), "address-dialog");
		address.findViewById(R.id.tvDlgConfirm).performClick();

		((TextView) login.findViewById(R.id.login_inputemail)).setText(AppTestSupport.PERSONAL_USER);
		((TextView) login.findViewById(R.id.login_input_pwd)).setText(AppTestSupport.PERSONAL_PASSWORD);
		// Login finishes asynchronously; waitFor polls until LoginActivity is finishing, and only
		// then is the started main screen looked up.
		login.findViewById(R.id.loginBtn).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Activity main = AppTestSupport.next(login, com.syrinor.bbcloud.act.MainIndexAct.class);
		// Two seconds of virtual time let the main screen's posted and delayed work run before it
		// is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		save(main, "main");
	}

	private void save(Activity act, String name) throws Exception {
		// Runs pending main-looper tasks first so layout and posted view updates show in the
		// picture.
		shadowOf(Looper.getMainLooper()).idle();
		save(act.getWindow().getDecorView(), name);
	}

	private void save(View view, String name) throws Exception {
		// Each side is clamped to at least 1 pixel because createBitmap throws on a zero size,
		// which a view without layout reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result of mkdirs is ignored; it is false when the directory already exists, which is
		// the normal case after the first save.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++count, name)));
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
