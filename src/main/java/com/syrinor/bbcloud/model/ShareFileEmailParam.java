/*
 * Request body for sharing a file by email: expiry, landing link, message, password and link
 * policies, owner, and the target groups and addresses. Each address is wrapped in its own Email
 * object.
 */
package com.syrinor.bbcloud.model;

import java.util.List;

public class ShareFileEmailParam {
	public int ExpireInDays;
	public File File;
	public String LandingUrl;
	public String Message;
	public String Token;
	public String Password;
	public int PasswordPolicy;
	public Owner Owner;
	public int ShareLinkPolicy;
	public List<UserGroup> Groups;
	public List<Email> Users;

	public static class File {
		public int Length;
		public String Filename = "d";
	}

	public static class Email {
		public String Email;

		public Email(String email) {
			Email = email;
		}
	}

	public static class Owner {
		public int UserId;
		public String Email;
	}

}
