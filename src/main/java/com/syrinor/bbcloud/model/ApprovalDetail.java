package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.syrinor.bbcloud.utils.Utils;

import java.util.Date;

/**
 * An approval (workflow form) the user started or has to approve.
 */
public class ApprovalDetail {
	public String Title;
	public boolean IsApproved;
	public boolean IsCompleted;
	public boolean IsCancelled;
	public UserInfo Creator;
	public String DateCreatedUtc;

	public Date getDate() {
		return TextUtils.isEmpty(DateCreatedUtc) ? null : Utils.UTC2Date(DateCreatedUtc);
	}
}
