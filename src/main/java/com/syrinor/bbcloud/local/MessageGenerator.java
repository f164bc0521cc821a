package com.syrinor.bbcloud.local;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.ZCYXMessage;

import java.util.List;

/**
 * Produces the stored messages (List<ZCYXMessage>, newest first) for LocalDataHelper.
 */
public class MessageGenerator {

	public MessageGenerator() {
	}

	/**
	 * Runs off the UI thread. why is the caller's reason code (1 = refresh).
	 */
	public List<ZCYXMessage> generate(int why) {
		return DaoFactory.getMessageDao().getAll();
	}
}
