package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;

import org.json.JSONObject;

/**
 * Base for reportAnalytics: "event" (a string) is required; "value" (an object, empty when absent)
 * and "type" (0 when absent) are optional. execute only sees calls whose event passed.
 */
public abstract class ReportEventApiHandler extends AbsTwinApiHandler {
    public ReportEventApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    public abstract ApiCallbackData execute(EventParam paramParser, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        EventParam param = new EventParam(apiInvokeInfo);
        return param.error != null ? param.error : execute(param, apiInvokeInfo);
    }

    public final class EventParam {
        public final String event;
        public final JSONObject value;
        public final int type;
        public ApiCallbackData error;

        public EventParam(ApiInvokeInfo apiInvokeInfo) {
            Object e = apiInvokeInfo.getParam("event", String.class);
            event = e instanceof String ? (String) e : "";
            if (!(e instanceof String)) {
                error = e == null ? buildParamsIsRequired(getApiName(), "event")
                        : buildParamTypeInvalid(getApiName(), "event", "String");
            }
            Object v = apiInvokeInfo.getParam("value", JSONObject.class);
            value = v instanceof JSONObject ? (JSONObject) v : new JSONObject();
            Object t = apiInvokeInfo.getParam("type", Integer.class);
            type = t instanceof Integer ? (Integer) t : 0;
        }
    }
}
