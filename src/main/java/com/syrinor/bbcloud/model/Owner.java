package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * The owner of a root folder or folder, or a user a file is shared with (only the id is sent).
 */
public class Owner implements Serializable {
	public int UserId;
	public String NickName;
}
