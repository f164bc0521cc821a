package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.syrinor.bbcloud.utils.Utils;

/**
 * A share link of a file or folder.
 */
public class ShareFile extends UTCTimeModel {
	/** Names the link in Remove. */
	public String Token;
	public String FileName;
	public String LandingUrl;
	public String DateCreatedUtc;

	@Override
	public void perfomConvert() {
		if (!TextUtils.isEmpty(DateCreatedUtc)) {
			dateConverted = Utils.UTC2Date(DateCreatedUtc);
		}
	}
}
