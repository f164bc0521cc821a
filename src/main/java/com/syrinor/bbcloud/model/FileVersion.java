package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * One version of a file.
 */
public class FileVersion implements Serializable {
	public int FileVersionId;
	public long Length;
	public String LastWriteTimeUtc;
	public boolean isCurrentVersion;
}
