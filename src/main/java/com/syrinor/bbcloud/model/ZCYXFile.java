/*
 * Central file model, stored as a row of tb_file through ORMLite, also filled from positional
 * string rows, and carrying offline sync state. Three merge methods act only between objects with
 * the same FileId. copy keeps local values where the incoming ones are empty or unset.
 * updateLocalInfo2Net moves local sync state across, and updateNetInfo2Local brings over version,
 * time and size. getDate and perfomConvert parse LastWriteTimeUtc into dateConverted. getPath
 * caches the offline path it resolves. getOffline and equals link the model to OfflineFile and
 * SearchResult.
 */
package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.VirtualFilePathUtil;
import com.syrinor.bbcloud.utils.ZCYXLibUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "tb_file")
public class ZCYXFile extends UTCTimeModel implements Serializable,
		OfflineTransImpl, SearchFieldGetter, Cloneable {
	// '-------------------------------接口字段-------------------------------------------

	/**
	 * 文件大小
	 */
	@DatabaseField
	public long Length = Integer.MAX_VALUE;
	/**
	 * 文件的id号
	 */
	@DatabaseField
	public int FileId;
	/**
	 * 文件的状态
	 */
	@DatabaseField
	public int Status;
	/**
	 * 文件的名字
	 */
	@DatabaseField
	public String Filename;
	/**
	 * 文件的哈希串
	 */
	@DatabaseField
	public String Hash;
	/**
	 * 最后修改时间
	 */
	@DatabaseField
	public String LastWriteTimeUtc;
	public String Remark;
	/**
	 * 最新版本的id
	 */
	@DatabaseField
	public int LatestVersionId;


	public FileVersion version;
	
	@DatabaseField
	public boolean IsLink;
	/**
	 * ORMLite assigns _id on insert; equals never matches rows by id while it is still 0.
	 */
	@DatabaseField(generatedId = true)
	public int _id;
    @DatabaseField
	public boolean IsConverted;//是否转码
	// '-------------------------------便于处理数据库字段-------------------------------------------

	/**
	 * 所在的云的id
	 */
	@DatabaseField
	public int TreeId;
	
	/**
	 * 此文件的父目录id
	 */
	@DatabaseField
	public int parentFolderId = 0;
	
	/**
	 * 缩略图的url
	 */
	@DatabaseField
	public String ThumbnailUrl;
	/**
	 * 上次同步成功的时间
	 */
	@DatabaseField
	public long lastCheckTime;
	@DatabaseField
	public boolean hasChange;
	@DatabaseField
	public boolean hasUpload2Refresh;

	/**
	 * 上传文件前加密的时候产生
	 */
	public boolean isDecrpedFile;
	public String decrpedPath;
	
	@DatabaseField
	public String parentPath;
	
	@DatabaseField
	public int Spaceid;
	
	@DatabaseField
	public String SpaceName;
	
	@DatabaseField
	public long localFileTime;
	
	@DatabaseField
	public long serverTime;
	/**
	 * 父目录是否为根文件夹
	 */
	@DatabaseField
	public boolean isParentRootFolder = false;
	
	//文件密级
	public FileSecurityLevel FileSecurityLevel;
	
	// '-------------------------------包含子对象-------------------------------------------
	public ZCYXFolder mParentFolder;
	/**
	 * 是否可以编辑
	 */
	public boolean canEdit = false;
	// '--------------------------------离线相关--------------------------------------------
	@DatabaseField
	public boolean isSynchronized = false;
	@DatabaseField
	public int SyncStatus = -1;
	@DatabaseField
	public boolean canSyncOnly = false;
	/**
	 * 文件在本地的路径
	 */
	@DatabaseField
	public String path;
	@DatabaseField
	public long dataTransported = 0;
	public boolean withOpen = false;
	
	public int netLocalDiff = 0;

	public boolean isBroken = false;

	public boolean isSyncedBefore = false;

	public Date getDate() {
		// Parses once and caches in dateConverted; with an empty LastWriteTimeUtc it returns
		// whatever is cached, possibly null. Unlike perfomConvert, it does not set serverTime.
		if (dateConverted == null && !TextUtils.isEmpty(LastWriteTimeUtc)) {
			dateConverted = Utils.UTC2Date(LastWriteTimeUtc);
		}
		return dateConverted;
	}

	public static class FileSecurityLevel implements Serializable{
		public int Id;
		public String Name;
		public boolean IsDefault;
		public int Importance;
		
		
	}

	public void updateOffline(boolean isOffline) {
		// Only switches the offline state on; false leaves the flags as they were.
		if (isOffline) {
			isSynchronized = true;
			SyncStatus = 1;
		}
	}

	public void updateSyncStatu(int statu) {
		this.SyncStatus = statu;
		// isSynchronized follows the status and is true only for 1.
		if (statu == 1) {
			this.isSynchronized = true;
		} else {
			this.isSynchronized = false;
		}
	}

	public String getPath() {
		return getPath(true);
	}

	public String getPath(boolean useCache) {
		// The cached path is rebuilt when caching is off, when it is empty, or when it ends with
		// the text null.
		if (!useCache || TextUtils.isEmpty(path)) {
			path = VirtualFilePathUtil.getOfflinePath(this);
		} else {
			if (path.endsWith("null")) {
				path = VirtualFilePathUtil.getOfflinePath(this);
			}
		}
		return path;
	}
	
	private String decrypPath;
	public String getDecrypPath() {
		// Resolved once; later calls return the cached value.
		if(TextUtils.isEmpty(decrypPath)){
			this.decrypPath = VirtualFilePathUtil.getTempDecrypPath(this);
		}
		return decrypPath;
	}

	public void copy(ZCYXFile mZCYXFile) {
		// Nothing changes unless the FileIds match. Hash, path, LatestVersionId, parentFolderId
		// and SyncStatus keep the local value when the incoming one is empty, not positive, or
		// below 0. The three sync flags can only turn on, and every other listed field is
		// overwritten. Example: incoming LatestVersionId 0 keeps a local 12, while an incoming 15
		// replaces it.
		if (FileId == mZCYXFile.FileId) {
			TreeId = mZCYXFile.TreeId;
			Status = mZCYXFile.Status;
			Filename = mZCYXFile.Filename;
			Length = mZCYXFile.Length;
			Hash = TextUtils.isEmpty(mZCYXFile.Hash) ? Hash : mZCYXFile.Hash;
			LastWriteTimeUtc = mZCYXFile.LastWriteTimeUtc;
			LatestVersionId = mZCYXFile.LatestVersionId > 0 ? mZCYXFile.LatestVersionId
					: LatestVersionId;
			parentFolderId = mZCYXFile.parentFolderId > 0 ? mZCYXFile.parentFolderId
					: parentFolderId;
			path = TextUtils.isEmpty(mZCYXFile.path) ? path : mZCYXFile.path;
			SyncStatus = mZCYXFile.SyncStatus > -1 ? mZCYXFile.SyncStatus : SyncStatus;
			isSynchronized = mZCYXFile.isSynchronized ? mZCYXFile.isSynchronized
					: isSynchronized;
			canSyncOnly = mZCYXFile.canSyncOnly ? mZCYXFile.canSyncOnly : canSyncOnly;
			withOpen = mZCYXFile.withOpen ? mZCYXFile.withOpen : withOpen;
			ThumbnailUrl = mZCYXFile.ThumbnailUrl;
			Spaceid = mZCYXFile.Spaceid;
			SpaceName = mZCYXFile.SpaceName;
			canEdit = mZCYXFile.canEdit;
			IsLink = mZCYXFile.IsLink;
			IsConverted = mZCYXFile.IsConverted;
			FileSecurityLevel = mZCYXFile.FileSecurityLevel;
		}
	}

	/**
	 * 传递本地文件信息到网络
	 * 
	 * @param mZCYXFile
	 */
	public void updateLocalInfo2Net(ZCYXFile mZCYXFile) {
		// Matches on FileId like copy, but LatestVersionId is overwritten here even by 0, and
		// hasChange and hasUpload2Refresh are copied as they are.
		if (FileId == mZCYXFile.FileId) {
			path = TextUtils.isEmpty(mZCYXFile.path) ? path : mZCYXFile.path;
			SyncStatus = mZCYXFile.SyncStatus > -1  ? mZCYXFile.SyncStatus : SyncStatus;
			isSynchronized = mZCYXFile.isSynchronized ? mZCYXFile.isSynchronized
					: isSynchronized;
			canSyncOnly = mZCYXFile.canSyncOnly ? mZCYXFile.canSyncOnly : canSyncOnly;
			hasChange = mZCYXFile.hasChange;// 本地修改后
			hasUpload2Refresh = mZCYXFile.hasUpload2Refresh;// 本地修改后是否上传成功。
			LatestVersionId = mZCYXFile.LatestVersionId;// 本地修改2刷新时传入本地版本号
			localFileTime = mZCYXFile.localFileTime;
			Spaceid = mZCYXFile.Spaceid;
			SpaceName = mZCYXFile.SpaceName;
		}
	}

	/**
	 * 更新 网络文件版本号到本地文件
	 * 
	 * @param mZCYXFile
	 */
	public void updateNetInfo2Local(ZCYXFile mZCYXFile) {
		// localFileTime takes the server time too, so both times match after the pull.
		if (FileId == mZCYXFile.FileId) {
			LatestVersionId = mZCYXFile.LatestVersionId;// 网络文件的版本号
			LastWriteTimeUtc = mZCYXFile.LastWriteTimeUtc;
			Length = mZCYXFile.Length;
			ThumbnailUrl = mZCYXFile.ThumbnailUrl;// 缩略图
			serverTime = mZCYXFile.serverTime;
			localFileTime = mZCYXFile.serverTime;
			Status = mZCYXFile.Status;
			Spaceid = mZCYXFile.Spaceid;
			SpaceName = mZCYXFile.SpaceName;
			canEdit = mZCYXFile.canEdit;
			IsLink = mZCYXFile.IsLink;
			IsConverted = mZCYXFile.IsConverted;
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow: mParentFolder, FileSecurityLevel and version are shared with
		// the original.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		// A ZCYXFolder never matches, whatever its ids.
		if (o instanceof ZCYXFile && !(o instanceof ZCYXFolder)) {
			ZCYXFile mFile = (ZCYXFile) o;  //无版本号的也有可能是相同的文件
			// A match needs the same tree plus the same positive version id or the same file id, or
			// the same positive row id; unsaved rows with _id 0 never match by id.
			isEqual = (TreeId == mFile.TreeId && LatestVersionId == mFile.LatestVersionId && LatestVersionId > 0)
					|| (TreeId == mFile.TreeId && FileId == mFile.FileId) || (_id == mFile._id && _id > 0);
		} else if (o instanceof SearchResult) {
			// SearchResult decides, so a hit and a file compare the same in either direction.
			isEqual = o.equals(this);
		}
		return isEqual;
	}

	@Override
	public OfflineFile getOffline() {
		OfflineFile mOfflineFile = new OfflineFile();
		mOfflineFile.name = Filename;
		// With no parsed date, one is built from serverTime; a serverTime of 0 gives the epoch.
		mOfflineFile.dateConverted = dateConverted == null ? new java.sql.Date(
				serverTime) : dateConverted;
		mOfflineFile.fileId = FileId;
		// The file's TreeId goes into folderId, and every file gets the same fixed Status 1 and
		// type 3.
		mOfflineFile.folderId = TreeId;
		mOfflineFile.id = _id;
		mOfflineFile.Length = Length;
		mOfflineFile.localTime = serverTime;
		mOfflineFile.parentFolderId = parentFolderId;
		mOfflineFile.path = path;
		mOfflineFile.Status = 1; // 新建
		mOfflineFile.type = 3;
		mOfflineFile.SyncStatus = SyncStatus;
		mOfflineFile.isSynchronized = isSynchronized;
		mOfflineFile.isParentRootFolder = isParentRootFolder;
		mOfflineFile.LatestVersionId = LatestVersionId;
		mOfflineFile.from = this;
		mOfflineFile.ThumbnailUrl = ThumbnailUrl;
		return mOfflineFile;
	}


	/**
	 * Positional parse of a stored row: item needs at least 25 entries, and item[19] is skipped.
	 * Empty numeric cells become 0, but _id and Spaceid must parse, and a null Spaceid becomes
	 * "null" and throws. Flags are true only for "1".
	 */
	public void parseFromStringArray(String[] item) {
		this.path = item[0];
		this.Filename = item[1];
		this.Hash = item[2];
		this.LastWriteTimeUtc = item[3];
		this.parentPath = item[4];
		this.Length = TextUtils.isEmpty(item[5]) ? 0 : Long.parseLong(item[5]);
		this.serverTime = TextUtils.isEmpty(item[6]) ? 0 : Long.parseLong(item[6]);
		this.SyncStatus = TextUtils.isEmpty(item[7]) ? 0 : Integer.parseInt(item[7]);
		this.TreeId = TextUtils.isEmpty(item[8]) ? 0 : Integer.parseInt(item[8]);
		this._id = Integer.parseInt(item[9]);
		this.canSyncOnly = "1".equals(item[10]);
		this.isParentRootFolder = "1".equals(item[11]);
		this.isSynchronized = "1".equals(item[12]);
		this.Status = TextUtils.isEmpty(item[13]) ? 0 : Integer.parseInt(item[13]);
		this.parentFolderId = TextUtils.isEmpty(item[14]) ? 0 : Integer.parseInt(item[14]);
		this.LatestVersionId = TextUtils.isEmpty(item[15]) ? 0 : Integer.parseInt(item[15]);
		this.FileId = TextUtils.isEmpty(item[16]) ? 0 : Integer.parseInt(item[16]);
		// Appending "" stores a null thumbnail as the text null.
		this.ThumbnailUrl = item[17] + "";
		this.lastCheckTime = TextUtils.isEmpty(item[18]) ? 0 : Long.parseLong(item[18]);
		this.hasChange = "1".equals(item[20]);
		this.Spaceid = Integer.parseInt(item[21]+"");
		this.SpaceName = item[22] + "";
		this.IsLink = "1".equals(item[23]);
		this.IsConverted = "1".equals(item[24]);
	}

	@Override
	public void perfomConvert() {
		// Unlike getDate, this always reparses, and it also sets serverTime in milliseconds when
		// parsing succeeds.
		dateConverted = Utils.UTC2Date(LastWriteTimeUtc);
		if(dateConverted != null){
		  serverTime = dateConverted.getTime();
		}
	}

	/**
	 * 同步到服务器成功后记录本地文件的修改时间并保存
	 */
	public void updateFileTimeWhenSync2Server(){
		File mFile = new File(getPath());
		// Saves only when the local file exists: its lastModified time becomes localFileTime, and
		// the row is updated through the file DAO.
		if(mFile != null && mFile.exists()){
			localFileTime = mFile.lastModified();
			DaoFactory.getFileDao().update(this);
		}
	}
	
	public int getProgress(){
		// Same percent formula as SearchResult.getProgress; Length 0 returns 0.
		return Length == 0 ? 0 : (int)(dataTransported * 100/Length);
	}
	
	public boolean canEdit(){
		// The file's own flag wins; otherwise the parent folder decides through ZCYXLibUtil, with
		// false passed as its second argument.
		return canEdit || ZCYXLibUtil.canFolderEdit(mParentFolder, false);
	}

	@Override
	public String toString() {
		// Serializes the whole object with Gson, nested objects included.
		return new Gson().toJson(this);
	}

	public boolean canPreviewVod(){
		// Video preview needs both the link flag and the converted flag.
		return IsLink && IsConverted;
	}


	
	
	@Override
	public String getSearchField() {
		// Appending "" turns a null Filename into the text null instead of throwing.
		return Filename+"";
	}
}
