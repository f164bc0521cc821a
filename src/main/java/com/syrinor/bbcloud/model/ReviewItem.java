package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.syrinor.bbcloud.utils.Utils;

import java.util.Date;

/**
 * A file review the user takes part in.
 */
public class ReviewItem {
	public String Title;
	public String DueDateUtc;

	public Date getDueDate() {
		return TextUtils.isEmpty(DueDateUtc) ? null : Utils.UTC2Date(DueDateUtc);
	}
}
