package com.syrinor.bbcloud.model;

import java.util.List;

/**
 * A package (a shared set of files) and its members.
 */
public class PackageItem {
	public String Name;
	public List<PackageUser> Users;

	public static class PackageUser {
		public String AvatarUrl;
	}
}
