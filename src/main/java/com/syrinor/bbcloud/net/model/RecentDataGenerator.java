/*
 * Loads the recent-files list with method 0 (GET) and null parameters, so no body is sent.
 */
package com.syrinor.bbcloud.net.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

/**
 * The recently used files (ServerInfo.RECENT_USE).
 */
public class RecentDataGenerator extends NetDataGenerator<RecentFile> {

	public RecentDataGenerator(Context ctx, DataGeneratorProxy proxy) {
		// SessionKeyParser copies TokenManager's key when this constructor runs, so every reload
		// through this generator sends that same key.
		super(ctx, new RawPostReqBag(ServerInfo.RECENT_USE, null, new TypeToken<List<RecentFile>>() {
		}.getType(), 0).addHeader(new SessionKeyParser()), proxy);
	}
}
