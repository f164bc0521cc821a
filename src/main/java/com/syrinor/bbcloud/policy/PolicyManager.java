package com.syrinor.bbcloud.policy;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.act.PasswordConfirmActivity;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.MyHandler;

/**
 * The user's policy (/api/policy): {"CustomizationVersion": int, "RequirePasscode": bool},
 * CustomizationVersion 0 when the company has no customization. Can poll it every ten minutes,
 * like CompanySettingPolicy.
 */
public class PolicyManager implements MyHandler.HandleMessageListener {
	private static final String TAG = PolicyManager.class.getSimpleName();
	private static final long POLLING_INTERVAL = 10 * 60 * 1000;
	private static PolicyManager instance;
	private final MyHandler mHandler = new MyHandler(this);
	private CallBack mCallBack;

	static class Policy {
		int CustomizationVersion;
		boolean RequirePasscode;
	}

	public static synchronized PolicyManager getInstance() {
		if (instance == null) {
			instance = new PolicyManager();
		}
		return instance;
	}

	/** Only the latest caller is told; polling passes null. */
	public void refresh(CallBack call) {
		mCallBack = call;
		HttpRequestUtils.getInstance().request(Applications.getmApp(),
				new RawPostReqBag(ServerInfo.POLICY, null, Policy.class, Request.Method.GET).addHeader(new SessionKeyParser()).addTag(TAG),
				new RequestCallBack<Policy>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResult(Policy policy) {
						// A customization counts when the policy offers one that is not the loaded one.
						SpUtil.saveInt("policy_customization_version", policy.CustomizationVersion);
						// The main screen asks for a passcode to be set when one is required and none is kept.
						MainIndexAct.shouldForce2SetPasscode = policy.RequirePasscode
								&& TextUtils.isEmpty(SpUtil.readString(PasswordConfirmActivity.SP_PASSCODE, ""));
						boolean hasNew = policy.CustomizationVersion > 0
								&& policy.CustomizationVersion != SpUtil.readInt("customization_version", 0);
						if (mCallBack != null) {
							mCallBack.onReceiveCustomization(hasNew);
						}
					}

					@Override
					public void onErrorResponse(HttpRequestError error) {
						error.printStackTrace();
						if (mCallBack != null) {
							mCallBack.onReceiveCustomization(false);
						}
					}
				});
	}

	public void startRefreshInterval(boolean justStart) {
		if (justStart) {
			refresh(null);
		}
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, POLLING_INTERVAL);
	}

	public void stopRefreshInterval() {
		mHandler.removeMessages(0);
	}

	@Override
	public void handleMessage(Message msg) {
		refresh(null);
		startRefreshInterval(false);
	}

	public interface CallBack {
		void onReceiveCustomization(boolean hasCustomization);
	}
}
