package com.syrinor.bbcloud.model;

//便于数据交换
public class ShortCutFolder extends ZCYXFolder {

	/**
	 * Adds the root folder and share flags on top of the ZCYXFolder fields.
	 */
	public RootFolder RootFolder;
	public boolean RootFolderShare;
	public boolean ParentShared;

}
