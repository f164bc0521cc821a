package com.syrinor.bbcloud.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.syrinor.yyt.R;

import java.io.File;

/**
 * Display options for Universal Image Loader; all keep images in memory and on disk.
 */
public class ImageLoaderUtil {

	private static DisplayImageOptions.Builder base() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY);
	}

	private static DisplayImageOptions withDefault(int resId) {
		return base().showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId).build();
	}

	/**
	 * No placeholder: a view keeps what it shows until the image arrives (logo, login background, ads).
	 */
	public static DisplayImageOptions getLogoOption() {
		return base().build();
	}

	public static DisplayImageOptions getHeadOption() {
		return withDefault(R.drawable.default_head);
	}

	public static DisplayImageOptions getFileOption() {
		return withDefault(R.drawable.file_icon_img);
	}

	public static DisplayImageOptions getSpaceIcon() {
		return withDefault(R.drawable.icon_space_default);
	}

	/**
	 * Path of the disk-cached copy of url, "" when it is not cached.
	 */
	public static String getLocalPath(String url) {
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		return file == null ? "" : file.getAbsolutePath();
	}
}
