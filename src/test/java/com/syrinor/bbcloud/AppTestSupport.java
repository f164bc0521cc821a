package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.service.SyncService;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.yyt.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Base of the tests that run the app against the stand-in server: starts the server, points the
 * app at it through its own address settings (server_url, file_url, web_url) and walks the app's
 * own start: LaunchActivity, the login screen, the main screen.
 */
public abstract class AppTestSupport {
	public static final String COMPANY_USER = "zhangsan@yyt.example";
	public static final String COMPANY_PASSWORD = "123456";
	public static final String PERSONAL_USER = "lisi@yyt.example";
	public static final String PERSONAL_PASSWORD = "654321";
	/** A user of the company that has a customization. */
	public static final String CUSTOMIZATION_USER = "zhaoliu@yyt.example";
	public static final String CUSTOMIZATION_PASSWORD = "222222";

	protected StandInServer server;
	protected String url;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		url = "http://127.0.0.1:" + server.getPort();
		// Static state of the app outlives one test inside the same JVM.
		ServerInfo.REQUEST_URL = "";
		ServerInfo.FILE_URL = "";
		ServerInfo.WEB_URL = "";
		UserInfoManager.clearUser();
		// FileProvider keeps the folders of the test that used it first.
		Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
		fileProviderRoots.setAccessible(true);
		((Map<?, ?>) fileProviderRoots.get(null)).clear();
		SpUtil.saveString("server_url", url);
		SpUtil.saveString("file_url", url);
		SpUtil.saveString("web_url", url);
		SpUtil.saveBoolean("is_launched", true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Adds a file to the stand-in server's state. */
	protected void addServerFile(int fileId, int rootFolderId, int folderId, String name, int ownerId, String content) {
		JsonObject file = new JsonObject();
		file.addProperty("FileId", fileId);
		file.addProperty("RootFolderId", rootFolderId);
		file.addProperty("FolderId", folderId);
		file.addProperty("Name", name);
		file.addProperty("OwnerId", ownerId);
		file.addProperty("Content", content);
		server.state.getAsJsonArray("files").add(file);
	}

	/** Runs the main looper (with its delayed messages) until the condition holds, 15 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** The activity the given one started next, built and resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the app and waits for the login screen (no stored user). */
	public static LoginActivity openLogin() throws Exception {
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return launch.isFinishing();
			}
		});
		return next(launch, LoginActivity.class);
	}

	/** Types the account and password and taps the login button. */
	public static void tapLogin(LoginActivity login, String account, String password) {
		((TextView) login.findViewById(R.id.login_inputemail)).setText(account);
		((TextView) login.findViewById(R.id.login_input_pwd)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
	}

	/** Logs in from the app's start and returns the main screen. */
	public static MainIndexAct loginToMain(String account, String password) throws Exception {
		final LoginActivity login = openLogin();
		tapLogin(login, account, password);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return next(login, MainIndexAct.class);
	}

	/** Waits for the download SyncService is asked for and runs it, as the system would. */
	public static void runSyncService() throws Exception {
		final Intent[] intent = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				return intent[0] != null && intent[0].getComponent().getClassName().equals(SyncService.class.getName());
			}
		});
		Robolectric.buildService(SyncService.class, intent[0]).create().startCommand(0, 1);
	}

	/** The rows of the folder screen's level on top. */
	public static ListView list(MainFolderAct act) {
		return (ListView) act.getCurrentView().findViewById(R.id.lvFolder);
	}

	public static void tapRow(ListView lv, int position) {
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(position), position, position);
	}

	public static ListView waitForRows(final ListView lv, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
		return lv;
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
	}
}
