/*
 * Nests a company's settings: its id, then a policy whose account configuration holds the feature
 * flags and the company name.
 */
package com.syrinor.bbcloud.model;

public class CompanySetting {
	public int CompanyId;
	/**
	 * Null until it is filled in, so reading AccountConfiguration through it needs a null check.
	 */
	public CompanyPolicy CompanyPolicy;
	
	public static class CompanyPolicy{
		public AccountConfiguration AccountConfiguration;
	}
	
	public static class AccountConfiguration{
		public boolean EnableDepartmentSpace;
		public boolean EnableTeamSpace;
		public boolean EnableDepartmentSpaceManagePolicy;
		public boolean ShareAgain;
		public boolean EnableGroup;
		public boolean EnableShareSecurityPolicy;
		public boolean EnableShareRolePolicy;
		public boolean EnableShareIPPolicy;
		public String CompanyName;
	}

}
