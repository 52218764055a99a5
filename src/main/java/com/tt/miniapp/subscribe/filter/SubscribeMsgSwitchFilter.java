/*
 * Drops template ids whose own switch is off in SubscribeMsgService and keeps the rest in their
 * original order. Each dropped id is recorded in customData with the value "reject". If none
 * remain, it reports TEMPLATES_SWITCHES_ALL_OFF through the optional callback and returns null to
 * stop the chain.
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
 * 订阅消息过滤器，用于过滤订阅消息是否存在所有模板都关闭
 */
public class SubscribeMsgSwitchFilter extends SubscribeMsgFilter {

    private ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError> resultCallback;

    public SubscribeMsgSwitchFilter(BdpAppContext appContext,
                                    ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError> resultCallback) {
        super(appContext);

        this.resultCallback = resultCallback;
    }

    public SubscribeMsgSwitchFilter(BdpAppContext appContext, ExtendDataFetchListener<ArrayMap<String, String>,
            SubscribeMsgError> resultCallback, SubscribeMsgFilter nextFilter) {
        super(appContext);
        this.resultCallback = resultCallback;

        setNextFilter(nextFilter);
    }

    @Override
    JSONArray customFilter(JSONArray templateIds, ArrayMap<String, String> customData) {
        if (templateIds == null) {
            return null;
        }

        SubscribeMsgService subscribeMsgService = appContext.getService(SubscribeMsgService.class);
        if (subscribeMsgService == null) {
            return templateIds;
        }

        // Unlike the invalid and mixed-type links, this one narrows the list instead of failing on
        // a single bad id.
        JSONArray realIds = new JSONArray();
        for (int i = 0; i < templateIds.length(); i++) {
            String itemId = templateIds.optString(i);
            if (subscribeMsgService.isTemplateMsgSwitchOn(itemId)) {
                realIds.put(itemId);
                BdpLogger.d(TAG, "template = " + itemId + " already switch on");
            } else {
                BdpLogger.d(TAG, "template = " + itemId + " already switch off");
                // customData is the map the caller passed to filter, so this mark is visible to
                // the caller after the chain returns. A null map just skips the marking.
                if(customData != null){
                    customData.put(itemId, "reject");
                }
            }
        }

        // Example: ids [a, b] with both switches off give two reject entries and this error. With
        // only a off, [b] is returned. An empty input also ends here and reports this error.
        if (realIds.length() == 0) {
            BdpLogger.d(TAG, "all template switches all off");
            if (resultCallback != null) {
                resultCallback.onCompleted(
                        ExtendDataFetchResult.createCustomizeFail(SubscribeMsgError.TEMPLATES_SWITCHES_ALL_OFF));
            }

            return null;
        }

        return realIds;
    }
}
