package com.syrinor.bbcloud.net.model.resp;

import android.text.TextUtils;

import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.utils.Utils;

import java.util.Date;

/**
 * Details of an approval.
 */
public class ApprovalDetailResp {

	/**
	 * One approval step: who acted, the verdict and the comment.
	 */
	public static class Task {
		public UserInfo ActualOperator;
		public boolean IsApprove;
		public String Comment;
		public String DateUpdatedUtc;

		public Date getDate() {
			return TextUtils.isEmpty(DateUpdatedUtc) ? null : Utils.UTC2Date(DateUpdatedUtc);
		}
	}
}
