package com.syrinor.bbcloud.model;

/**
 * Answer of the upload check: IsExist when the server already holds the content; UseUrl 2 asks
 * for the VOD upload address.
 */
public class QuickCheckRet {
	public boolean IsExist;
	public int UseUrl;
}
