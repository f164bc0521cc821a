package com.syrinor.bbcloud.model;

//便于数据交换
public class ShortCutFolder extends ZCYXFolder {

	/**
	 * Adds the share flags on top of the ZCYXFolder fields (RootFolder included).
	 */
	public boolean RootFolderShare;
	public boolean ParentShared;

}
