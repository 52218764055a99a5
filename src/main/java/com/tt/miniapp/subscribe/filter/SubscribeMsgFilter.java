/*
 * Base link of a chain of checks run on template ids before a subscription. Each subclass supplies
 * customFilter and may point to a next link, and every link in one chain receives the same
 * customData map.
 */
package com.tt.miniapp.subscribe.filter;

import android.util.ArrayMap;

import com.bytedance.bdp.appbase.context.BdpAppContext;

import org.json.JSONArray;

/**
 * 用于过滤订阅前非法的场景
 */
public abstract class SubscribeMsgFilter {
    public static final String TAG = "SubscribeMsgFilter";
    private SubscribeMsgFilter nextFilter;
    public final BdpAppContext appContext;

    public void setNextFilter(SubscribeMsgFilter nextFilter) {
        this.nextFilter = nextFilter;
    }

    public SubscribeMsgFilter(BdpAppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Passes the narrowed ids down the chain. A null or empty result ends the walk and is returned
     * unchanged, so the caller gets null when any link rejects.
     */
    final public JSONArray filter(JSONArray templateIds, ArrayMap<String, String> customData) {
        JSONArray realIds = customFilter(templateIds, customData);
        if (realIds != null && realIds.length() > 0) {
            if (nextFilter != null) {
                return nextFilter.filter(realIds, customData);
            }
        }
        return realIds;
    }

    /**
     * @return null 代表验证不通过，中断后续过滤器
     * @return 非null代表验证通过，继续后续过滤器
     */
    abstract JSONArray customFilter(JSONArray templateIds, ArrayMap<String, String> customData);
}
