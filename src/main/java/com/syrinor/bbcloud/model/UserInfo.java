package com.syrinor.bbcloud.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A user: the login answer (ClientOwner is the logged-in account) and the user of comments,
 * contacts and approvals.
 */
@DatabaseTable(tableName = "tb_user")
public class UserInfo implements Serializable {
	@DatabaseField(generatedId = true)
	public int _id;
	public Owner ClientOwner;
	public String AuthKey;
	@DatabaseField
	public int UserId;
	@DatabaseField
	public String FirstName;
	@DatabaseField
	public String LastName;
	@DatabaseField
	public String NickName;
	@DatabaseField
	public String Email;
	@DatabaseField
	public String AvatarUrl;
	@DatabaseField
	public String FirstLetter;
	/**
	 * Profile only (/api/Account/GetUserProfile).
	 */
	public String Phone;
	public boolean IsBindWechat;

	/**
	 * The JSON of the user (handed to web pages).
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
