package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.syrinor.bbcloud.utils.Utils;

import java.util.Date;

/**
 * A suggestion sent by the user; Reply is the answer, if any.
 */
public class Suggestion {
	public String Content;
	public Suggestion Reply;
	public String DateCreatedUtc;

	public Date getCreateDate() {
		return TextUtils.isEmpty(DateCreatedUtc) ? null : Utils.UTC2Date(DateCreatedUtc);
	}
}
