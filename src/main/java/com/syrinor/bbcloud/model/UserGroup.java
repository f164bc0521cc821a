package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * A group of users; Type 0 is a plain group, departments are subclasses.
 */
public class UserGroup implements Serializable {
	public int Id;
	public String Name;
	public int Type;
}
