package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A screen that registers broadcast receivers (BaseActivity implements it).
 */
public interface BroadcastRegistImpl {
	void registBroadCast(BroadcastReceiver receiver, IntentFilter filter);
}
