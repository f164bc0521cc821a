package com.syrinor.bbcloud.model;

/**
 * A comment on a package; DateUpdate is a UTC date string.
 */
public class PackageComment {
	public UserInfo User;
	public String DateUpdate;
	public String Content;
}
