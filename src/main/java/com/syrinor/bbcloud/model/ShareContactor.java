package com.syrinor.bbcloud.model;

/**
 * A contact to share with: a user or a group.
 */
public class ShareContactor {
	public UserGroup Group;
	public UserInfo User;
}
