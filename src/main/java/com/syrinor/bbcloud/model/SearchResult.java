package com.syrinor.bbcloud.model;

import java.util.List;

public class SearchResult {
	public int TreeId;
	public RootFolder RootFolder;
	public String Name;
	public boolean Shortcut;
	public int Type;//文件夹为2，文件为1
	public Integer FolderId;
	public Integer FileId;
	public Integer FileVersionId;
	public int Permission;
	public int Length;
	public String VirtualPath;
	public String TreeName;
    public ZCYXFile.FileSecurityLevel FileSecurityLevel;
	public boolean isSynchronized;
	public int SyncStatus;
	public boolean canSyncOnly;
	public long dataTransported;
	public boolean withOpen;

		/**
		 * Result list wrapper; the hits can come under either Result or Items.
		 */
		public static class SearchResultRoot{
		public List<SearchResult> Result;
		public List<SearchResult> Items;  
	}
		
		public Object toZCYXFile(){
			Object mObject = null;
			Space mSpace = getSearchSpace();
			// Type 1 gives a ZCYXFile, 2 a ZCYXFolder and 3 a RootFolder; any other value returns
			// null.
			switch(Type){
			case 1:
				ZCYXFile mZCYXFile = new ZCYXFile();
				// FileId, FolderId and FileVersionId are unboxed into int fields, so a file hit
				// needs all three non-null.
				mZCYXFile.FileId = FileId;
				mZCYXFile.TreeId = TreeId;
				mZCYXFile.parentFolderId = FolderId;
				mZCYXFile.Filename = Name;
				mZCYXFile.Length = Length;
				mZCYXFile.LatestVersionId = FileVersionId;
				mZCYXFile.Spaceid = mSpace.SpaceId;
				mZCYXFile.SpaceName = mSpace.Name;
				// Only permission value 2 grants edit rights on the file.
				mZCYXFile.canEdit = Permission == 2;
				ZCYXFolder mZCYXFolder = new ZCYXFolder();
				mZCYXFolder.TreeId = TreeId;
				mZCYXFolder.FolderId = FolderId;
				mZCYXFolder.Owner = RootFolder != null ? RootFolder.Owner : mZCYXFolder.Owner;
				mZCYXFolder.Permission = Permission;
				mZCYXFile.FileSecurityLevel = FileSecurityLevel;
				mZCYXFile.mParentFolder = mZCYXFolder;
				mObject = mZCYXFile;
				break;
			case 2:
				ZCYXFolder mZCYXFolder1 = new ZCYXFolder();
				mZCYXFolder1.FolderId = FolderId;
				mZCYXFolder1.TreeId = TreeId;
				mZCYXFolder1.Name = Name;
				mZCYXFolder1.Permission = Permission;
				mZCYXFolder1.Shortcut = Shortcut;
				mZCYXFolder1.Owner = RootFolder != null ? RootFolder.Owner : mZCYXFolder1.Owner;
				mZCYXFolder1.Spaceid = mSpace.SpaceId;
				mZCYXFolder1.SpaceName = mSpace.Name;
				mObject = mZCYXFolder1;
				break;
			case 3:
				// The nested RootFolder itself is changed and returned, not a copy.
				if(RootFolder != null){
					RootFolder.Permission = Permission;
					RootFolder.Shortcut = Shortcut;
					RootFolder.Spaceid = mSpace.SpaceId;
					RootFolder.SpaceName = mSpace.Name;
					mObject = RootFolder;
					break;
				}else{
					RootFolder mRootFolder3 = new RootFolder();
					mRootFolder3.RootFolderId = TreeId;
					mRootFolder3.Permission = Permission;
					mRootFolder3.Id = 0;//搜索的结果没有根文件夹信息，只有一个空壳子
					mRootFolder3.Name = Name;
					mRootFolder3.Shortcut = Shortcut;
					mRootFolder3.Owner = RootFolder != null ? RootFolder.Owner : mRootFolder3.Owner;
					mRootFolder3.Spaceid = mSpace.SpaceId;
					mRootFolder3.SpaceName = mSpace.Name;
					mObject = mRootFolder3;
				}				
				break;
			}
			return mObject;
		}
		
		/**
		 * Lighter conversion with ids and names only; a Type 3 hit without its nested RootFolder
		 * gets toZCYXFile's shell.
		 */
		public Object trans2ZCYXSysFile(){
			Object mObject = null;
			switch(Type){
			case 1:
				ZCYXFile mZCYXFile = new ZCYXFile();
				mZCYXFile.FileId = FileId;
				mZCYXFile.TreeId = TreeId;
				mZCYXFile.parentFolderId = FolderId;
				mZCYXFile.Filename = Name;
				mObject = mZCYXFile;
				break;
			case 2:
				ZCYXFolder mZCYXFolder1 = new ZCYXFolder();
				mZCYXFolder1.FolderId = FolderId;
				mZCYXFolder1.TreeId = TreeId;
				mZCYXFolder1.Name = Name;
				mZCYXFolder1.Permission = Permission;
				mObject = mZCYXFolder1;
				break;
			case 3:
				if(RootFolder == null){
					// Without the nested root folder, toZCYXFile's shell of it.
					return toZCYXFile();
				}
				mObject = RootFolder;
				RootFolder.Permission = Permission;
				break;
			}
			
			
			return mObject;
		}
		
		@Override
		public boolean equals(Object o) {
			boolean mBoolean = true;
			if(o instanceof ZCYXFolder){
				ZCYXFolder mZCYXFolder = (ZCYXFolder)o;
				// For a folder built from a root folder the ids cross over: its TreeId holds the
				// root's Id and its FolderId the RootFolderId.
				if(mZCYXFolder.isTransFromRootFolder){
					if(RootFolder != null){
						mBoolean = RootFolder.Id == mZCYXFolder.TreeId && RootFolder.RootFolderId == mZCYXFolder.FolderId;
					}else {
						mBoolean = TreeId == mZCYXFolder.TreeId && FolderId != null && FolderId.intValue() == mZCYXFolder.FolderId;
					}
				}else{
				    // The null check keeps a hit without a FolderId, such as a root folder, from throwing.
				    mBoolean = FolderId != null && FolderId.intValue() == mZCYXFolder.FolderId && TreeId == mZCYXFolder.TreeId;
				}
			}else if(o instanceof ZCYXFile){
			    ZCYXFile mZCYXFile = (ZCYXFile)o;
			    // The null check keeps a folder hit, which has no FileId, from throwing.
			    mBoolean = FileId != null && FileId.intValue() == mZCYXFile.FileId && TreeId == mZCYXFile.TreeId;
			}else if(o instanceof RootFolder){
				RootFolder mRootFolder = (RootFolder)o;
				if(RootFolder != null){
					mBoolean = RootFolder.RootFolderId == mRootFolder.RootFolderId && RootFolder.Id == mRootFolder.Id;
				}else {
					mBoolean = TreeId == mRootFolder.RootFolderId;
				}
			}else{
				// Anything else, a search result too, equals only this very hit.
				mBoolean = o == this;
			}
			return mBoolean;
		}
		
		/**
		 * A download sets withOpen, otherwise canSyncOnly is set; neither flag is cleared here.
		 */
		public void setSyncInfo(ZCYXFile mZCYXFile, boolean isDownload, int syncStatus){
			if(isDownload){
				withOpen = true;
			}else{
				canSyncOnly = true;
			}
			SyncStatus = syncStatus;
			dataTransported = mZCYXFile == null ? 0 : mZCYXFile.dataTransported;
			
		}
		
		public int getProgress(){
			// Percent done, e.g. 512 of 2048 bytes gives 25; the multiply is done in long before
			// the divide.
			return Length == 0 ? 0 : (int)(dataTransported * 100/Length);
		}
		
		
		public Space getSearchSpace(){
			Space mSpace = null;
			if(RootFolder != null){
				mSpace = RootFolder.Space;
			}
			// Falls back to the personal space when no space is attached.
			return mSpace == null ? Space.getPersonalSpaceInstance(): mSpace;
		}
		

}
