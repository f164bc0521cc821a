/*
 * Keeps a company's customization on the device. This covers its info object as JSON in SpUtil, a
 * zip package unpacked into files/customization, and a version number marking it loaded. getColor
 * and getLocalUrl read from that folder, and a package counts as valid when config.json exists in
 * it. downloadPackageInfo replaces the folder on a worker thread and reports through
 * RawProgressCallBack. saveCustomizationInfos copies the policy's version into
 * customization_version, which isCustomizationUser tests.
 */
package com.syrinor.bbcloud.factory;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.net.RawProgressCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.TokenManager;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.Applications;
import com.syrinor.yyt.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The company's customization: its CustomizationInfos (kept as JSON under "customization_infos")
 * and its package, a zip unpacked into files/customization: config.json ({"Color": "#RRGGBB"}) and
 * the local pages. The loaded version is kept under "customization_version" (0: none);
 * PolicyManager keeps the version the policy offers under "policy_customization_version".
 */
public class CustomizationManager {
	private static final CustomizationManager instance = new CustomizationManager();
	/**
	 * Parsed config.json, cached. clean() and downloadPackageInfo reset it so the next getColor
	 * reads the new file.
	 */
	private Config mConfig;

	private static class Config {
		String Color;
	}

	public static CustomizationManager getInstance() {
		return instance;
	}

	private static File getDir() {
		return new File(Applications.getmApp().getFilesDir(), "customization");
	}

	/** The package's own copy of a page, by file name, else the url itself. */
	public static String getLocalUrl(String url) {
		// A URL with no last segment, such as one ending in "/", is returned unchanged.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Uri.parse(url).getLastPathSegment())) {
			return url;
		}
		File page = new File(getDir(), Uri.parse(url).getLastPathSegment());
		return page.isFile() ? "file://" + page.getAbsolutePath() : url;
	}

	public boolean isCustomizationUser() {
		// Any stored version above 0 counts; clean() and resetCustomizationVersion set it back to
		// 0.
		return SpUtil.readInt("customization_version", 0) > 0;
	}

	public boolean checkLocalCustomizationValidate() {
		return new File(getDir(), "config.json").isFile();
	}

	/** Forgets the loaded version, so the next login loads the customization again. */
	public void resetCustomizationVersion() {
		SpUtil.saveInt("customization_version", 0);
	}

	public void clean() {
		resetCustomizationVersion();
		SpUtil.saveString("customization_code", "");
		SpUtil.saveString("customization_infos", "");
		Utils.cleanFileInFolder(getDir());
		// Dropping the cache makes getColor fall back to main_blue now that the folder is empty.
		mConfig = null;
	}

	public int getColor() {
		Config config = getConfig();
		if (config == null || TextUtils.isEmpty(config.Color)) {
			return Applications.getmApp().getResources().getColor(R.color.main_blue);
		}
		// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB".
		return Color.parseColor(config.Color);
	}

	public List<CustomizationInfos.MsgOption> getMsgOptions() {
		// An empty stored string gives null from Gson, so this returns a new empty list.
		CustomizationInfos infos = new Gson().fromJson(SpUtil.readString("customization_infos", ""), CustomizationInfos.class);
		return infos == null || infos.MsgOptions == null ? new ArrayList<CustomizationInfos.MsgOption>() : infos.MsgOptions;
	}

	private Config getConfig() {
		// Read only while the cache is empty; a failed parse leaves it null, so the next call
		// tries again.
		if (mConfig == null && checkLocalCustomizationValidate()) {
			try {
				InputStreamReader in = new InputStreamReader(new FileInputStream(new File(getDir(), "config.json")), "UTF-8");
				mConfig = new Gson().fromJson(in, Config.class);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mConfig;
	}

	/**
	 * Downloads the package on a worker thread (with the session key) and unpacks it over the old one.
	 */
	public void downloadPackageInfo(final String url, final RawProgressCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				callBack.onStart();
				try {
					// Relative paths are joined to ServerInfo.getRequestUrl().
					String full = url.startsWith("http") ? url : ServerInfo.getRequestUrl() + url;
					HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
					conn.setRequestProperty(SessionKeyParser.HEADER, TokenManager.getToken());
					// A non-200 answer reports an error before the old package is touched.
					if (conn.getResponseCode() != 200) {
						callBack.onError();
						return;
					}
					// getContentLength gives -1 when the length is unknown, and that value is
					// passed on as total.
					long total = conn.getContentLength();
					File dir = getDir();
					// From here on the previous package is gone; the outcome is judged only by
					// config.json at the end.
					Utils.cleanFileInFolder(dir);
					dir.mkdirs();
					mConfig = null;
					CountingInput counted = new CountingInput(conn.getInputStream(), total, callBack);
					ZipInputStream zip = new ZipInputStream(counted);
					byte[] buf = new byte[8192];
					for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
						// Checked between entries. An interrupted run returns without calling
						// onSuccess or onError.
						if (callBack.hasInterrupted()) {
							zip.close();
							return;
						}
						File out = new File(dir, e.getName());
						if (e.isDirectory()) {
							out.mkdirs();
							continue;
						}
						// Parent folders are made because a file entry may come before its
						// directory entry, or without one.
						out.getParentFile().mkdirs();
						OutputStream os = new FileOutputStream(out);
						for (int n; (n = zip.read(buf)) > 0;) {
							os.write(buf, 0, n);
						}
						os.close();
					}
					zip.close();
					conn.disconnect();
					if (checkLocalCustomizationValidate()) {
						callBack.onSuccess();
					} else {
						callBack.onError();
					}
				} catch (Exception e) {
					e.printStackTrace();
					callBack.onError();
				}
			}
		}.start();
	}

	/** Marks the customization the policy offered as loaded. */
	public void saveCustomizationInfos(CustomizationInfos infos) {
		SpUtil.saveString("customization_code", infos.CustomizationCode);
		SpUtil.saveString("customization_infos", new Gson().toJson(infos));
		// Copies the version the policy offered, or 0 if none is stored.
		SpUtil.saveInt("customization_version", SpUtil.readInt("policy_customization_version", 0));
	}

	/** Reports the bytes read of the download. */
	private static class CountingInput extends FilterInputStream {
		private final long total;
		private final RawProgressCallBack callBack;
		private long curr;

		CountingInput(InputStream in, long total, RawProgressCallBack callBack) {
			super(in);
			this.total = total;
			this.callBack = callBack;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			if (n > 0) {
				curr += n;
				callBack.onDataTransported(total, curr);
			}
			return n;
		}
	}
}
