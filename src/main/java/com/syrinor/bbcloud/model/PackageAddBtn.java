package com.syrinor.bbcloud.model;

/**
 * The "add" cell shown as the first item of a package's file grid.
 */
public class PackageAddBtn extends ZCYXFile {

	public PackageAddBtn() {
	}
}
