/*
 * Pairs an integer action code with a name.
 */
package com.syrinor.bbcloud.model;

public class YYTAction {
	public YYTAction(){
		
	}
	
	public YYTAction(int action, String name) {
		Action = action;
		Name = name;
	}
	public int Action;
	public String Name;

}
