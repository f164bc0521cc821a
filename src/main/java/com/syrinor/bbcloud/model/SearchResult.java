/*
 * Models one search hit and turns it into the app's own file, folder or root-folder objects. Type
 * picks the shape: 1 gives a ZCYXFile with a parent ZCYXFolder, 2 gives a ZCYXFolder, and 3 gives
 * a RootFolder, either the nested one or a shell; any other Type gives null. getSearchSpace
 * supplies the space id and name and falls back to the personal space. equals matches a hit
 * against those converted objects by tree and folder or file ids. setSyncInfo and getProgress
 * track a transfer tied to the hit.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class SearchResult {
	public int TreeId;
	public RootFolder RootFolder;
	public String Name;
	public boolean Shortcut;
	public int Type;//文件夹为2，文件为1
	/**
	 * Boxed so a hit can lack these ids; equals checks FolderId and FileId for null before
	 * comparing them.
	 */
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
		 * Top-level response wrapper with two list fields for hits, Result and Items.
		 */
		public static class SearchResultRoot{
		public List<SearchResult> Result;
		public List<SearchResult> Items;  
	}
		
		/**
		 * The space is looked up first so that every branch can stamp SpaceId and the space name.
		 * Example: a hit with Type 2, FolderId 7 and TreeId 3 yields a ZCYXFolder with those ids
		 * plus the hit's name, permission, shortcut flag and owner.
		 */
		public Object toZCYXFile(){
			Object result = null;
			Space mSpace = getSearchSpace();
			switch(Type){
			case 1:
				ZCYXFile mZCYXFile = new ZCYXFile();
				mZCYXFile.FileId = FileId;
				mZCYXFile.TreeId = TreeId;
				mZCYXFile.parentFolderId = FolderId;
				mZCYXFile.Filename = Name;
				mZCYXFile.Length = Length;
				mZCYXFile.LatestVersionId = FileVersionId;
				mZCYXFile.Spaceid = mSpace.SpaceId;
				mZCYXFile.SpaceName = mSpace.Name;
				// Permission 2 is the only value that marks the file editable.
				mZCYXFile.canEdit = Permission == 2;
				// The parent folder carries the permission and owner, so ZCYXFile.canEdit can fall
				// back on it when canEdit is false.
				ZCYXFolder mZCYXFolder = new ZCYXFolder();
				mZCYXFolder.TreeId = TreeId;
				mZCYXFolder.FolderId = FolderId;
				// Without a nested RootFolder, the owner keeps the new folder's default.
				mZCYXFolder.Owner = RootFolder != null ? RootFolder.Owner : mZCYXFolder.Owner;
				mZCYXFolder.Permission = Permission;
				mZCYXFile.FileSecurityLevel = FileSecurityLevel;
				mZCYXFile.mParentFolder = mZCYXFolder;
				result = mZCYXFile;
				break;
			case 2:
				ZCYXFolder folder = new ZCYXFolder();
				folder.FolderId = FolderId;
				folder.TreeId = TreeId;
				folder.Name = Name;
				folder.Permission = Permission;
				folder.Shortcut = Shortcut;
				folder.Owner = RootFolder != null ? RootFolder.Owner : folder.Owner;
				folder.Spaceid = mSpace.SpaceId;
				folder.SpaceName = mSpace.Name;
				result = folder;
				break;
			case 3:
				// The nested root folder is changed in place and returned, so the hit and the
				// result share one object.
				if(RootFolder != null){
					RootFolder.Permission = Permission;
					RootFolder.Shortcut = Shortcut;
					RootFolder.Spaceid = mSpace.SpaceId;
					RootFolder.SpaceName = mSpace.Name;
					result = RootFolder;
					break;
				}else{
					// Shell for a hit with no nested root: TreeId doubles as RootFolderId.
					RootFolder shell = new RootFolder();
					shell.RootFolderId = TreeId;
					shell.Permission = Permission;
					shell.Id = 0;//搜索的结果没有根文件夹信息，只有一个空壳子
					shell.Name = Name;
					shell.Shortcut = Shortcut;
					// RootFolder is null in this branch, so Owner always keeps the shell's
					// default.
					shell.Owner = RootFolder != null ? RootFolder.Owner : shell.Owner;
					shell.Spaceid = mSpace.SpaceId;
					shell.SpaceName = mSpace.Name;
					result = shell;
				}				
				break;
			}
			return result;
		}
		
		/**
		 * Lighter conversion with ids and names only; a Type 3 hit without its nested RootFolder
		 * gets toZCYXFile's shell.
		 */
		public Object trans2ZCYXSysFile(){
			Object result = null;
			switch(Type){
			case 1:
				ZCYXFile mZCYXFile = new ZCYXFile();
				mZCYXFile.FileId = FileId;
				mZCYXFile.TreeId = TreeId;
				mZCYXFile.parentFolderId = FolderId;
				mZCYXFile.Filename = Name;
				result = mZCYXFile;
				break;
			case 2:
				ZCYXFolder folder = new ZCYXFolder();
				folder.FolderId = FolderId;
				folder.TreeId = TreeId;
				folder.Name = Name;
				folder.Permission = Permission;
				result = folder;
				break;
			case 3:
				if(RootFolder == null){
					// Without the nested root folder, toZCYXFile's shell of it.
					return toZCYXFile();
				}
				result = RootFolder;
				// Setting Permission after result is chosen still changes the returned object,
				// since it is the same instance.
				RootFolder.Permission = Permission;
				break;
			}
			
			
			return result;
		}
		
		@Override
		public boolean equals(Object o) {
			// Starts true, but every branch below reassigns it.
			boolean isEqual = true;
			if(o instanceof ZCYXFolder){
				ZCYXFolder mZCYXFolder = (ZCYXFolder)o;
				// For a folder made from a root folder, the nested root's Id is matched to the
				// folder's TreeId and its RootFolderId to the folder's FolderId.
				if(mZCYXFolder.isTransFromRootFolder){
					if(RootFolder != null){
						isEqual = RootFolder.Id == mZCYXFolder.TreeId && RootFolder.RootFolderId == mZCYXFolder.FolderId;
					}else {
						isEqual = TreeId == mZCYXFolder.TreeId && FolderId != null && FolderId.intValue() == mZCYXFolder.FolderId;
					}
				}else{
				    // The null check keeps a hit without a FolderId, such as a root folder, from throwing.
				    isEqual = FolderId != null && FolderId.intValue() == mZCYXFolder.FolderId && TreeId == mZCYXFolder.TreeId;
				}
			}else if(o instanceof ZCYXFile){
			    ZCYXFile mZCYXFile = (ZCYXFile)o;
			    isEqual = FileId != null && FileId.intValue() == mZCYXFile.FileId && TreeId == mZCYXFile.TreeId;
			}else if(o instanceof RootFolder){
				RootFolder mRootFolder = (RootFolder)o;
				if(RootFolder != null){
					isEqual = RootFolder.RootFolderId == mRootFolder.RootFolderId && RootFolder.Id == mRootFolder.Id;
				}else {
					// With no nested root, TreeId is compared with RootFolderId, which matches the
					// shell that toZCYXFile builds.
					isEqual = TreeId == mRootFolder.RootFolderId;
				}
			}else{
				// Anything else, a search result too, equals only this very hit.
				isEqual = o == this;
			}
			return isEqual;
		}
		
		/**
		 * A download sets withOpen and anything else sets canSyncOnly; neither flag is cleared, so
		 * two calls can leave both true. A null file resets dataTransported to 0.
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
			// Percent done from bytes moved; the product is a long, so it does not overflow int,
			// and Length 0 returns 0. Example: 512 of 2048 bytes gives 25.
			return Length == 0 ? 0 : (int)(dataTransported * 100/Length);
		}
		
		
		public Space getSearchSpace(){
			Space mSpace = null;
			if(RootFolder != null){
				mSpace = RootFolder.Space;
			}
			// The personal space instance is used when there is no root folder or the root folder
			// has no space.
			return mSpace == null ? Space.getPersonalSpaceInstance(): mSpace;
		}
		

}
