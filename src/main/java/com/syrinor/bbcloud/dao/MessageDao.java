package com.syrinor.bbcloud.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.syrinor.bbcloud.model.ZCYXMessage;

import java.sql.SQLException;
import java.util.List;

/**
 * Messages kept in tb_message; size is the unread count, 0 when read.
 */
public class MessageDao {

	private RuntimeExceptionDao<ZCYXMessage, Integer> dao() {
		return DaoFactory.dao(ZCYXMessage.class);
	}

	/**
	 * Newest first.
	 */
	public List<ZCYXMessage> getAll() {
		try {
			return dao().queryBuilder().orderBy("DateCreatedUtc", false).orderBy("_id", false).query();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stores the message's unread count (the caller has just set it to 0).
	 */
	public void resetSize(ZCYXMessage msg) {
		dao().updateRaw("update tb_message set size = ? where _id = ?", String.valueOf(msg.size),
				String.valueOf(msg._id));
	}

	/**
	 * Stores new messages as they come.
	 */
	public void save(List<ZCYXMessage> msgs) {
		for (ZCYXMessage msg : msgs) {
			dao().create(msg);
		}
	}

	public void delete(ZCYXMessage msg) {
		dao().deleteById(msg._id);
	}

	/**
	 * The newest stored event id, 0 when none.
	 */
	public int getLastEventId() {
		return (int) dao().queryRawValue("select max(EventId) from tb_message");
	}

	public int getUnreadCount() {
		return (int) dao().queryRawValue("select count(*) from tb_message where size > ?", "0");
	}

	public void updateAll2Readed() {
		dao().updateRaw("update tb_message set size = ? where size <> ?", "0", "0");
	}
}
