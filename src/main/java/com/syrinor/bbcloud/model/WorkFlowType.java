package com.syrinor.bbcloud.model;

/**
 * A kind of approval workflow of the company.
 */
public class WorkFlowType {
	public int Id;
	public String Name;
}
