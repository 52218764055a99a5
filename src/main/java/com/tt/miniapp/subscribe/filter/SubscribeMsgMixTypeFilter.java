/*
 * Requires all template ids to share the same type and times type, as read from the template info
 * in SubscribeMsgService. The first id's info fixes the pair to compare against. A later id with a
 * different pair makes the filter report TEMPLATE_TYPE_MIXED through the optional callback and
 * return null. Ids without info are skipped, and on success the input array is returned as is.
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
 * 订阅消息过滤器，用于过滤订阅消息是否存在不同类型的模板id，存在即非法
 */
public class SubscribeMsgMixTypeFilter extends SubscribeMsgFilter {

    private ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError> resultCallback;

    public SubscribeMsgMixTypeFilter(BdpAppContext appContext,
                                     ExtendDataFetchListener<ArrayMap<String, String>, SubscribeMsgError>
                                             resultCallback) {
        super(appContext);

        this.resultCallback = resultCallback;
    }

    public SubscribeMsgMixTypeFilter(BdpAppContext appContext, ExtendDataFetchListener<ArrayMap<String, String>,
            SubscribeMsgError> resultCallback, SubscribeMsgFilter nextFilter) {
        super(appContext);
        this.resultCallback = resultCallback;

        setNextFilter(nextFilter);
    }

    /**
     * 订阅消息的模板类型必须保持一致
     *
     * @param templateIds  订阅ids
     * @param customData   可携带自定义数据，本过滤器不需要
     */
    @Override
    JSONArray customFilter(JSONArray templateIds, ArrayMap<String, String> customData) {
        if (templateIds == null) {
            return null;
        }

        SubscribeMsgService subscribeMsgService = appContext.getService(SubscribeMsgService.class);
        if (subscribeMsgService == null) {
            return templateIds;
        }

        // These are the reference values. They stay 1 and 1 when the first id has no info, and
        // later ids are then compared against those.
        int typeCompare = 1;
        int timesCompare = 1;
        for (int i = 0; i < templateIds.length(); i++) {
            String itemId = templateIds.optString(i);
            TemplateMsgInfo info = subscribeMsgService.getTemplateMsgInfo(itemId);
            // Only index 0 sets the reference. Example: with ids [a, b], where a has type 2 and
            // times type 1 and b has type 3 and times type 1, the check fails on b.
            if (i == 0 && info != null) {
                timesCompare = info.getTimesType();
                typeCompare = info.getType();
                continue;
            }
            // Ids with no info never fail this check.
            if (info != null && (info.getType() != typeCompare || info.getTimesType() != timesCompare)) {
                BdpLogger.d(TAG, "template type not the same, type = " + info.getType() + " timesType = " +
                        info.getTimesType());
                if (resultCallback != null) {
                    resultCallback.onCompleted(
                            ExtendDataFetchResult.createCustomizeFail(SubscribeMsgError.TEMPLATE_TYPE_MIXED));
                }

                return null;
            }
        }

        // Returns the same array object it received, so the next link sees exactly these ids.
        return templateIds;
    }
}
