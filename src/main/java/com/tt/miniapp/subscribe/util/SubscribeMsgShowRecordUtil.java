package com.tt.miniapp.subscribe.util;

import android.content.SharedPreferences;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.tt.miniapp.manager.UserInfoManager;
import com.tt.miniapp.mmkv.KVUtil;

/**
 * Counts, per user and template, how often the subscribe authorisation dialog was shown to the
 * user and when it was last shown. updateUser switches to the user now logged in.
 */
public class SubscribeMsgShowRecordUtil extends ContextService<BdpAppContext> {
    private static final String SP_NAME = "subscribe_msg_show_record";
    private String mUserId;

    public SubscribeMsgShowRecordUtil(BdpAppContext appContext) {
        super(appContext);
        updateUser();
    }

    /** The user logged in now: further records are kept under that user. */
    public void updateUser() {
        String userId = getAppContext().getService(UserInfoManager.class).getHostClientUserInfo().userId;
        mUserId = userId != null ? userId : "";
    }

    public void recordTemplateMsgAuthShow(String templateId) {
        String key = getKey(templateId);
        SharedPreferences sp = getSp();
        sp.edit().putInt(key + "_count", sp.getInt(key + "_count", 0) + 1)
                .putLong(key + "_time", System.currentTimeMillis())
                .apply();
    }

    public int getTemplateMsgAuthShowCount(String templateId) {
        return getSp().getInt(getKey(templateId) + "_count", 0);
    }

    public long getLastTemplateMsgAuthShowTime(String templateId) {
        return getSp().getLong(getKey(templateId) + "_time", 0L);
    }

    private String getKey(String templateId) {
        return getAppContext().getAppInfo().getAppId() + "_" + mUserId + "_" + templateId;
    }

    private SharedPreferences getSp() {
        return KVUtil.getSharedPreferences(getAppContext().getApplicationContext(), SP_NAME);
    }
}
