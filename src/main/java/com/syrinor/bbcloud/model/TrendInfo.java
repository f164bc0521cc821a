package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.syrinor.bbcloud.utils.Utils;

/**
 * One entry of the activity feed: who did what (ActionType 1..8) to which file.
 */
public class TrendInfo extends UTCTimeModel {
	public int ActionType;
	public String FileName;
	public String ActionUserFirstName;
	public String ActionUserLastName;
	public String DateCreatedUtc;

	@Override
	public void perfomConvert() {
		if (!TextUtils.isEmpty(DateCreatedUtc)) {
			dateConverted = Utils.UTC2Date(DateCreatedUtc);
		}
	}
}
