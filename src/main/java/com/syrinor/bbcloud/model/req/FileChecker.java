package com.syrinor.bbcloud.model.req;

/**
 * Body of the upload check: the server looks for content with this hash.
 */
public class FileChecker {
	public String Filename;
	public String Hash;
	public long Length;
	public int FolderId;

	public FileChecker(String fileName, String hash, long length, int folderId) {
		this.Filename = fileName;
		this.Hash = hash;
		this.Length = length;
		this.FolderId = folderId;
	}
}
