package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * One version of a file.
 */
public class FileVersion implements Serializable {
	public boolean isCurrentVersion;
}
