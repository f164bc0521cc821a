package com.syrinor.bbcloud.model;

/**
 * A department shown with its own display name.
 */
public class DepartmentHalf extends UserGroup {
	public String displayName;
}
