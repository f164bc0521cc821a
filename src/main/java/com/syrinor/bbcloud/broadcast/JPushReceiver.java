package com.syrinor.bbcloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.utils.SpUtil;

/**
 * The push receiver: an opened notification brings MainIndexAct up on its messages tab
 * (notify_action 19999).
 */
public class JPushReceiver extends BroadcastReceiver {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static void setEnableNotice() {
		// The stand-in push SDK has no notification switch; only the choice is kept.
		SpUtil.saveBoolean(SpUtil.KEY_NOTICE_OPENED, true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent it = new Intent(context, MainIndexAct.class);
			it.putExtra("notify_action", 19999);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(it);
		}
	}
}
