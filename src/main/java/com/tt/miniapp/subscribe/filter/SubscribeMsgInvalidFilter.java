/*
 * Rejects the whole request unless every template id resolves to valid template info in
 * SubscribeMsgService. On rejection it reports TEMPLATE_INVALID through the optional callback and
 * returns null, which stops the chain. Otherwise it passes on a new array holding the same ids.
 */
package com.tt.miniapp.subscribe.filter;

import android.util.ArrayMap;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener;
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult;
import com.bytedance.bdp.appbase.service.protocol.subscribe.entity.SubscribeMsgError;
import com.tt.miniapp.subscribe.SubscribeMsgService;
import com.tt.miniapp.subscribe.data.TemplateMsgInfo;

import org.json.JSONArray;

/**
 * 订阅消息过滤器，用于过滤订阅消息入口参数是否非法，非法即走到错误回调
 */
public class SubscribeMsgInvalidFilter extends SubscribeMsgFilter {

    /**
     * May be null. In that case failures are only returned, not reported.
     */
    private ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError> resultCallback;

    public SubscribeMsgInvalidFilter(BdpAppContext appContext,
                                     ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError>
                                             resultCallback) {
        super(appContext);

        this.resultCallback = resultCallback;
    }

    public SubscribeMsgInvalidFilter(BdpAppContext appContext, ExtendDataFetchListener<ArrayMap<String, String>,
            SubscribeMsgError> resultCallback, SubscribeMsgFilter nextFilter) {
        super(appContext);
        this.resultCallback = resultCallback;

        setNextFilter(nextFilter);
    }

    @Override
    JSONArray customFilter(JSONArray templateIds, ArrayMap<String, String> customData) {
        if (templateIds != null && templateIds.length() > 0) {
            SubscribeMsgService subscribeMsgService = appContext.getService(SubscribeMsgService.class);
            // Without the service nothing can be checked, so the ids pass through unchanged.
            if (subscribeMsgService == null) {
                return templateIds;
            }

            JSONArray realIds = new JSONArray();
            for (int i = 0; i < templateIds.length(); i++) {
                String itemId = templateIds.optString(i);
                TemplateMsgInfo info = subscribeMsgService.getTemplateMsgInfo(itemId);
                // One missing or invalid id fails them all. For ids [a, b] where b has no info,
                // the callback fires once and null is returned, even though a was valid.
                if (info == null || !info.isValid()) {
                    if (resultCallback != null) {
                        resultCallback.onCompleted(
                                ExtendDataFetchResult.createCustomizeFail(SubscribeMsgError.TEMPLATE_INVALID));
                    }

                    return null;
                }

                realIds.put(itemId);
            }

            // Guards against an empty result and reports the same error as an invalid id.
            if (realIds.length() == 0) {
                BdpLogger.d(TAG, "all template not exist or invalid");

                if (resultCallback != null) {
                    resultCallback.onCompleted(
                            ExtendDataFetchResult.createCustomizeFail(SubscribeMsgError.TEMPLATE_INVALID));
                }

                return null;
            }

            return realIds;
        }

        // A null or empty id array is rejected without calling the callback.
        return null;
    }
}
