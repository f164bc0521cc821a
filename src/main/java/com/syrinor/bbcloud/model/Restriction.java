package com.syrinor.bbcloud.model;

/**
 * A share restriction level; a larger Id is stricter.
 */
public class Restriction {
	public int Id;
	public String Name;
}
