package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * A space holding root folders. SpaceId 0 is the user's personal space; Type 2 is a team space
 * that can be archived.
 */
public class Space implements Serializable {
	public int SpaceId;
	public String Name;
	public int Type;
	public SpaceIcon Avatar;
	/**
	 * True for the spaces listed by the archive (GET_ARCHIVED_SPACE); they are read only.
	 */
	public boolean IsArchived;

	public static Space getPersonalSpaceInstance() {
		Space space = new Space();
		space.SpaceId = 0;
		space.Name = "个人空间";
		return space;
	}

	public boolean isArchived() {
		return IsArchived;
	}
}
