package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;

/**
 * A message (an event of the server) kept in tb_message. TaskType 1, 2, 4 share a folder (4 a
 * folder), 100 review, 200 device, 300 meeting; EventType "99" is a notice. size is the unread
 * count, 0 when read.
 */
@DatabaseTable(tableName = "tb_message")
public class ZCYXMessage implements Serializable {
	@DatabaseField(generatedId = true)
	public int _id;
	/**
	 * The server's id of the event (EventsService asks for the events after the last one).
	 */
	@DatabaseField
	public int EventId;
	@DatabaseField
	public int TaskType;
	@DatabaseField
	public String EventType;
	@DatabaseField
	public int size;
	@DatabaseField
	public String Title;
	@DatabaseField
	public String Descrtion;
	@DatabaseField
	public String SourceName;
	@DatabaseField
	public String SourceUrl;
	@DatabaseField
	public int TreeId;
	@DatabaseField
	public int FolderId;
	@DatabaseField
	public int Permission;
	@DatabaseField
	public int SpaceId;
	@DatabaseField
	public String SpaceName;
	@DatabaseField
	public String DateCreatedUtc;

	public Date getDate() {
		return TextUtils.isEmpty(DateCreatedUtc) ? null : Utils.UTC2Date(DateCreatedUtc);
	}

	/**
	 * The shared folder the message is about; Descrtion holds its name.
	 */
	public ZCYXFolder convert2ZCYXFolder() {
		ZCYXFolder folder = new ZCYXFolder();
		folder.TreeId = TreeId;
		folder.FolderId = FolderId;
		folder.Name = Descrtion;
		folder.Permission = Permission;
		folder.canEdit = Permission == 2;
		folder.Spaceid = SpaceId;
		folder.SpaceName = SpaceName;
		return folder;
	}

	/**
	 * The space of the shared folder; SpaceId 0 is the personal space.
	 */
	public Space getSpace() {
		if (SpaceId == 0) {
			return Space.getPersonalSpaceInstance();
		}
		Space space = new Space();
		space.SpaceId = SpaceId;
		space.Name = SpaceName;
		return space;
	}

	/**
	 * The JSON of the message (handed to web pages as their id).
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
