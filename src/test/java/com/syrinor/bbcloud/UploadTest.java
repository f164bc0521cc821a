package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.NotifyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AppTestSupport {
	private ServiceController<UploadService> service;
	private int startId;
	/** Every upload broadcast as "name:statu". */
	private final StringBuilder broadcasts = new StringBuilder();

	private MainIndexAct login() throws Exception {
		server.state.getAsJsonObject("company").add("Customization", JsonNull.INSTANCE);
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent it) {
				UploadFile f = (UploadFile) it.getSerializableExtra(NotifyUtils.EXTRA_DATA);
				broadcasts.append(f.fileName + ":" + it.getIntExtra(NotifyUtils.EXTRA_STATU, 0) + " ");
			}
		}, new IntentFilter(NotifyUtils.ACTION_UPLOAD), Context.RECEIVER_NOT_EXPORTED);
		return loginToMain(COMPANY_USER, COMPANY_PASSWORD);
	}

	private File write(String name, String content) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/** Hands the app's startService calls to one UploadService, as the system does, until the toast shows. */
	private void waitToast(final String toast) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent it;
				while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
					if (it.getComponent().getClassName().equals(UploadService.class.getName())) {
						if (service == null) {
							service = Robolectric.buildService(UploadService.class, it).create();
						}
						service.withIntent(it).startCommand(0, ++startId);
					}
				}
				return toast.equals(lastToast());
			}
		});
	}

	/** The stored file of that name in the folder, or null. */
	private JsonObject stored(int tree, int folder, String name) {
		for (JsonElement e : server.state.getAsJsonArray("files")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("RootFolderId").getAsInt() == tree && f.get("FolderId").getAsInt() == folder
					&& f.get("Name").getAsString().equals(name)) {
				return f;
			}
		}
		return null;
	}

	private int statu(UploadFile file) {
		return DaoFactory.getUploadDao().getAll().get(DaoFactory.getUploadDao().getAll().indexOf(file)).statu;
	}

	@Test
	public void uploadSendsTheFileOrFindsItsContentOnTheServer() throws Exception {
		MainIndexAct main = login();
		UploadFile report = new UploadFile(write("报告.txt", "季度报告").getPath(), 1, 11, null, 0);
		main.reqUploadFile(report);
		waitToast("报告.txt上传成功");
		assertEquals("季度报告", stored(1, 11, "报告.txt").get("Content").getAsString());
		assertEquals(1, statu(report));
		assertTrue(broadcasts.toString(), broadcasts.toString().contains("报告.txt:2 报告.txt:4 报告.txt:1"));

		// The same content as 员工手册.txt: done by the check alone, no transfer.
		main.reqUploadFile(new UploadFile(write("手册.txt", "第一章 总则").getPath(), 1, 12, null, 0));
		waitToast("手册.txt上传成功");
		assertEquals("第一章 总则", stored(1, 12, "手册.txt").get("Content").getAsString());
		assertFalse(broadcasts.toString().contains("手册.txt:2"));
	}

	@Test
	public void aRefusedTransferFails() throws Exception {
		MainIndexAct main = login();
		// 我的文档 belongs to the other user.
		UploadFile file = new UploadFile(write("a.txt", "x").getPath(), 2, 0, null, 0);
		main.reqUploadFile(file);
		waitToast("a.txt上传失败");
		assertEquals(-1, statu(file));
		assertEquals(null, stored(2, 0, "a.txt"));
	}

	@Test
	public void aMissingLocalFileIsDropped() throws Exception {
		MainIndexAct main = login();
		main.reqUploadFile(new UploadFile("/sdcard/gone.txt", 1, 11, null, 0));
		waitToast("请确认上传文件'gone.txt'是否存在");
		assertTrue(DaoFactory.getUploadDao().getAll().isEmpty());
	}
}
