/*
 * Request body for sharing with users by id and with groups, plus token, message, and password and
 * link policies.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class ShareFileParam {
	public String Token;
	public String Message;//消息
	public List<Owner> Users;// 分享给用户(只含有用户Id)
	public String Password;
	public int PasswordPolicy;
	public int ShareLinkPolicy;
	public List<UserGroup> Groups;//分享给群组
}
