/*
 * Keeps the company id and six feature switches in SpUtil storage, fetching them from the server
 * on demand or every ten minutes. refresh posts to the company settings endpoint with a session
 * key header. The shared result callback stores the id and switches, then tells the most recent
 * caller's CallBack whether it worked. Polling runs through MyHandler: startRefreshInterval queues
 * message 0, and handleMessage refreshes and queues the next one. The enable* getters only read
 * stored values, so each is false until a fetch has saved it.
 */
package com.syrinor.bbcloud.policy;

import android.os.Message;

import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.CompanySetting;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.MyHandler;

public class CompanySettingPolicy implements MyHandler.HandleMessageListener {

    private static final String TAG = CompanySettingPolicy.class.getSimpleName();
    /**
     * 10 * 60 * 1000 = 600000 milliseconds, the delay between two polls.
     */
    private static final long POLLING_INTERVAL = 10 * 60 * 1000;

    private CallBack mCallBack;
    private static CompanySettingPolicy instance;
    MyHandler mHandler = null;
    /**
     * Creates the single instance lazily; the second check inside the class lock stops two threads
     * that both passed the first check from each building one.
     */
    public static CompanySettingPolicy getInstance() {
        if (null == instance) {
            synchronized (CompanySettingPolicy.class) {
                if (null == instance) {
                    instance = new CompanySettingPolicy();
                }
            }
        }
        return instance;
    }
    private CompanySettingPolicy() {
        // Delayed messages on this handler come back to handleMessage, which drives the polling
        // loop.
        mHandler = new MyHandler(this);
    }
    private int mCompanyId;

    public int getCompanyId() {
        // Falls back to the stored id while no response has set the field in this process, for
        // example right after a restart; gives 0 if nothing was ever stored or the server sent 0.
        return mCompanyId == 0 ? SpUtil.readInt("company_id", 0) : mCompanyId;
    }

    private ReqBag buildReqBag() {
        return new RawPostReqBag("/api/CompanySet",
                null,
                CompanySetting.class,
                0)
                .addHeader(new SessionKeyParser());
    }

    /**
     * 刷新公司策略
     */
    public void refresh(CallBack call) {
        // The callback is shared, so each call replaces the previous one; a polling refresh(null)
        // made before an earlier response arrives leaves that earlier caller without a
        // notification.
        mCallBack = call;
        HttpRequestUtils.getInstance().request(Applications.getmApp(), buildReqBag().addTag(TAG), mRequestCallBack);
    }


    /**
     * 启动轮询刷新公司策略
     * @param justStart 是否立即调用一次刷新方法
     */
    public void startRefreshInterval(boolean justStart) {
        if(justStart) {
            refresh(null);
        }
        // Removing any pending message first keeps at most one poll queued, so repeated starts do
        // not stack timers.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, POLLING_INTERVAL);
    }

    /**
     * 停止轮询
     */
    public void stopRefreshInterval() {
        mHandler.removeMessages(0);
    }

    @Override
    public void handleMessage(Message msg) {
        // Each tick refreshes without a callback and schedules the next tick, so polling goes on
        // until stopRefreshInterval removes the pending message.
        refresh(null);
        startRefreshInterval(false);
    }

    public boolean enableGroup() {
        return SpUtil.readBoolean("enable_group", false);
    }

    public boolean enableTeamSpace() {
        return SpUtil.readBoolean("enable_teamspace", false);
    }

    public boolean enableShareSecurity() {
        return SpUtil.readBoolean("enable_share_security", false);
    }

    public boolean enableShareIp() {
        return SpUtil.readBoolean("enable_share_ip", false);
    }

    public boolean enableShareRole() {
        return SpUtil.readBoolean("enable_share_role", false);
    }

    public boolean enableReShare() {
        return SpUtil.readBoolean("enable_re_share", false);
    }


    private RequestCallBack<CompanySetting> mRequestCallBack = new RequestCallBack<CompanySetting>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(CompanySetting response) {
            if (response != null) {
                // The id is saved whenever a body arrives, even if its policy section is missing;
                // in that case the switches keep their earlier stored values.
                mCompanyId = response.CompanyId;
                SpUtil.saveInt("company_id", mCompanyId);
            }
            if (response != null && response.CompanyPolicy != null &&
                    response.CompanyPolicy.AccountConfiguration != null) {
                SpUtil.saveBoolean("enable_group", response.CompanyPolicy.AccountConfiguration.EnableGroup);
                SpUtil.saveBoolean("enable_teamspace", response.CompanyPolicy.AccountConfiguration.EnableTeamSpace);
                SpUtil.saveBoolean("enable_share_security", response.CompanyPolicy.AccountConfiguration.EnableShareSecurityPolicy);
                SpUtil.saveBoolean("enable_share_ip", response.CompanyPolicy.AccountConfiguration.EnableShareIPPolicy);
                SpUtil.saveBoolean("enable_share_role", response.CompanyPolicy.AccountConfiguration.EnableShareRolePolicy);
                SpUtil.saveBoolean("enable_re_share", response.CompanyPolicy.AccountConfiguration.ShareAgain);
            }
            if (null != mCallBack) {
                // Success is reported even when the body or its policy section was absent.
                mCallBack.onReceiveCompanyPolicy(true);
            }
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            // On failure nothing stored is changed, so the getters keep returning the last saved
            // switches.
            error.printStackTrace();
            if (null != mCallBack) {
                mCallBack.onReceiveCompanyPolicy(false);
            }
        }

    };

    public interface CallBack {
        void onReceiveCompanyPolicy(boolean success);
    }
}
