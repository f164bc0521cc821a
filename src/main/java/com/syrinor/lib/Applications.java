package com.syrinor.lib;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.lib.layout.ScreenConfig;

/**
 * The app's Application: keeps the instance for code without a Context (SpUtil, ToastUtil...),
 * reads the screen size, starts Universal Image Loader and opens the ORMLite database.
 */
public class Applications extends Application {
	private static Applications mApp;

	public static Applications getmApp() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		ScreenConfig.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DaoFactory.init(this);
	}
}
