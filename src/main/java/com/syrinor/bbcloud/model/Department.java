package com.syrinor.bbcloud.model;

import java.util.List;

/**
 * A department of the company.
 */
public class Department extends UserGroup {
	public List<Department> Children;
}
