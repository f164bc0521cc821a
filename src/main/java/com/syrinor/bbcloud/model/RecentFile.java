/*
 * Holds one recently modified file and turns it into a ZCYXFile for the rest of the model. The
 * date string is parsed lazily. getDate runs perfomConvert on first use, and that call also sets
 * serverTime in milliseconds when parsing succeeds.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.utils.Utils;

import java.util.Date;

/**
 * @Description: 最近修改文件
 */
public class RecentFile extends UTCTimeModel{

	public int TreeId;
	public int FolderId;
	public int FileId;
	public int FileVersionId;
	public String DateCreatedUtc;
	public String Name;
	public int Length;
	public long serverTime;
	public String ThumbnailUrl;

	public RecentFile() {
	}
	
	public RecentFile(int TreeId, int FileId, int FileVersionId, String Name) {
		this.TreeId = TreeId;
		this.FileId = FileId;
		this.FileVersionId = FileVersionId;
		this.Name = Name;
		this.DateCreatedUtc = "";
	}

	public ZCYXFile toZCYXFile() {
		ZCYXFile mZCYXFile = new ZCYXFile();
		mZCYXFile.TreeId = TreeId;
		mZCYXFile.FileId = FileId;
		// FolderId becomes the file's parent folder and FileVersionId becomes its latest version;
		// serverTime and ThumbnailUrl are not carried over.
		mZCYXFile.parentFolderId = FolderId;
		mZCYXFile.LatestVersionId = FileVersionId;
		mZCYXFile.LastWriteTimeUtc = DateCreatedUtc;
		mZCYXFile.Filename = Name;
		mZCYXFile.Length = Length;
		return mZCYXFile;
	}


	@Override
	public void perfomConvert() {
		dateConverted = Utils.UTC2Date(DateCreatedUtc);
		if(dateConverted != null){
		    serverTime = dateConverted.getTime();
		}
	}

	public Date getDate() {
		// A failed parse leaves dateConverted null, so each later call parses again.
		if(dateConverted == null){
			perfomConvert();
		}
		return dateConverted;
	}
	
}
