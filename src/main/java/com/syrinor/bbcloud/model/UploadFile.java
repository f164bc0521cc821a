/*
 * Tracks one local file queued for upload and stores it as a row of tb_upfile through ORMLite.
 * Fields without @DatabaseField, such as progress, speed and the linked ZCYXFile, live only in
 * memory. statu drives the queue: 0 means waiting and 2 means uploading, and changing it resets
 * progress. convertFromZCYXFile builds an entry from a ZCYXFile and uses the decrypted copy's path
 * when there is one.
 */
package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.utils.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "tb_upfile")
public class UploadFile implements Serializable {
	
	@DatabaseField
    public int rootFolderId;
	@DatabaseField
    public int folderId;
	@DatabaseField
	public int Spaceid;
	
	@DatabaseField
	public String filePath; // 文件在本地的路径
	public String storageServer;
	@DatabaseField
	public String fileName; // 云存储的文件名
	
	/**
	 * 文件上传的状态
	 */
	@DatabaseField
	public int statu = 0;
	/**
	 * 上传文件的创建时间
	 */
	@DatabaseField
	public Date createTime = new Date();
	/**
	 * 文件的大小
	 */
	@DatabaseField
	public long fileSize = 0;
	/**
	 * 切块大小
	 */
	@DatabaseField
	public long chunckSize = 0;
	/**
	 * 表示正在上传文件的进度
	 */
	public int progress;
	/**
	 * 上传的速度
	 */
	public long speed = 0;
	public boolean isMarkAsDelete;
	/**
	 * ORMLite assigns _id on insert, so it stays 0 until the row is saved.
	 */
	@DatabaseField(generatedId = true)
	public int _id;

	public boolean mConsiderReloadPatrneFolderId = false;
	
	public boolean isQuickUpload = false;
	public boolean hasRetry = false;
	
	public int mZCYXFileId = 0;
	
	public ZCYXFile mZCYXFile;

	public UploadFile() {
	}

	public UploadFile(String filePath, int rootFolderId, int folderId, String fileName, int Spaceid) {
		this.filePath = filePath;
		this.fileName = fileName;
		// An empty name falls back to the part of the path after the last slash. A name with no
		// dot gets FileUtil.getSubfix(filePath) appended.
		if(TextUtils.isEmpty(this.fileName)){
			this.fileName = filePath.substring(filePath.lastIndexOf("/")+1);
		}else{
			if(this.fileName.indexOf(".") == -1){
				this.fileName +=FileUtil.getSubfix(filePath);
			}
		}
		this.rootFolderId = rootFolderId;
		this.folderId = folderId;
		this.Spaceid = Spaceid;
		// The size is read from disk once, here; java.io.File.length gives 0 for a missing file.
		File mFile = new File(filePath);
		if(mFile != null){
			fileSize = mFile.length();
		}
	}

	public void updateStatu(int statu) {
		// Only a real change resets progress, so setting the same status again keeps it.
		if (this.statu != statu) {
			updateProgress(0);// 重置进度为0
		}
		this.statu = statu;
	}

	public void updateProgress(int progress) {
		this.progress = progress;
	}

	public boolean isWaiting() {
		return statu == 0;
	}

	public boolean isIng() {
		return statu == 2;
	}
	

	public String getFileName() {
		// Appending "" turns a null suffix or name into the text null instead of throwing. The
		// suffix is added unless the name already ends with it, and the result is stored back in
		// fileName.
		String mSubFix = FileUtil.getSubfix(filePath) + "";
		fileName = fileName + "";
		if(!fileName.endsWith(mSubFix)){
		    fileName = fileName + mSubFix;
		}
		return fileName;
	}

	public String getDisplayName() {
		return "";
	}

	/**
	 * Returns the entry to waiting with progress and speed cleared; updateStatu leaves speed
	 * unchanged.
	 */
	public void reset2WaitingStatus() {
		this.statu = 0;
		this.progress = 0;
		this.speed = 0;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		// o must be an UploadFile; entries match only when both the row id and the local path are
		// equal.
		UploadFile mUploadFile = (UploadFile) o;
		isEqual = _id == mUploadFile._id && (filePath+"").equals(mUploadFile.filePath);
		return isEqual;
	}
	
	public ZCYXFile getZCYXFile() {
		// Only TreeId is set, from rootFolderId; the linked mZCYXFile is not consulted.
		ZCYXFile zcyxFile = new ZCYXFile();
		zcyxFile.TreeId = this.rootFolderId;
		return zcyxFile;
	}

	public static UploadFile convertFromZCYXFile(ZCYXFile mZcyxFile, boolean considerReloadPatrneFolderId) {
		String localPath = "";
		// A file decrypted before upload is read from decrpedPath; otherwise getPath resolves its
		// offline path.
		if(mZcyxFile.isDecrpedFile){
			localPath = mZcyxFile.decrpedPath;
		}else{
			localPath = mZcyxFile.getPath();
		}
		UploadFile mUploadFile = new UploadFile(localPath, 
				mZcyxFile.TreeId, mZcyxFile.parentFolderId , FileUtil.getFileNameWithOutSubfix(mZcyxFile.Filename), mZcyxFile.Spaceid);
		mUploadFile.mZCYXFileId = mZcyxFile.FileId;
		// Reloading the parent folder id is requested only when the file's parent is a root
		// folder.
		mUploadFile.mConsiderReloadPatrneFolderId = considerReloadPatrneFolderId && mZcyxFile.isParentRootFolder;
		mUploadFile.mZCYXFile = mZcyxFile;
		return mUploadFile;
	}
}
