/*
 * Checks the global subscription switch held by SubscribeMsgService before any per-template work.
 * When the switch is off, it reports MAIN_SWITCH_OFF through the optional callback and returns
 * null to stop the chain. Otherwise the ids pass through untouched, even when the array is empty.
 */
package com.tt.miniapp.subscribe.filter;

import android.util.ArrayMap;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.service.protocol.subscribe.entity.SubscribeMsgError;
import com.tt.miniapp.subscribe.SubscribeMsgService;

import org.json.JSONArray;

/**
 * 订阅消息过滤器，用于过滤订阅消息总开关是否开启
 */
public class SubscribeMsgMainSwitchFilter extends SubscribeMsgFilter {

    /**
     * May be null. In that case failures are only returned, not reported.
     */
    private ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError> resultCallback;

    public SubscribeMsgMainSwitchFilter(BdpAppContext appContext,
                                        ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError>
                                                resultCallback) {
        super(appContext);

        this.resultCallback = resultCallback;
    }

    public SubscribeMsgMainSwitchFilter(BdpAppContext appContext, ExtendDataFetchListener<ArrayMap<String, String>,
            SubscribeMsgError> resultCallback, SubscribeMsgFilter nextFilter) {
        super(appContext);
        this.resultCallback = resultCallback;

        setNextFilter(nextFilter);
    }

    @Override
    JSONArray customFilter(JSONArray templateIds, ArrayMap<String, String> customData) {
        // Null ids stop the chain without a callback.
        if (templateIds == null) {
            return null;
        }

        SubscribeMsgService subscribeMsgService = appContext.getService(SubscribeMsgService.class);
        // If the service is absent the switch cannot be read, so the check counts as passed.
        if (subscribeMsgService == null) {
            return templateIds;
        }

        // This is the only branch that produces an error. The ids themselves are never inspected
        // here.
        if (!subscribeMsgService.isMainSwitchOn()) {
            BdpLogger.d(TAG, "mainSwitch off");
            if (resultCallback != null) {
                resultCallback.onCompleted(
                        ExtendDataFetchResult.createCustomizeFail(SubscribeMsgError.MAIN_SWITCH_OFF));
            }

            return null;
        }

        return templateIds;
    }
}
