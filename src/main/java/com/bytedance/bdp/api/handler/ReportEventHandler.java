/*
 * Parses the arguments of an asynchronous event report and passes them to a subclass. Only tag is
 * required: handleApi sends the parse error through callbackData when tag is absent or not a
 * String, and otherwise calls process, which must answer the call itself. The other fields fall
 * back to defaults, so process never has to treat a missing label, value or ext_value as a special
 * case.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class ReportEventHandler extends AbsAsyncApiHandler {

    public static ChangeQuickRedirect quickRedirect;


    public ReportEventHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    public abstract void process(ReportEventParams reportEventParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16486).isSupported) {
            return;
        }
        ReportEventParams reportEventParams = new ReportEventParams(apiInvokeInfo);
        if (reportEventParams.error != null) {
            callbackData(reportEventParams.error);
        } else {
            process(reportEventParams, apiInvokeInfo);
        }
    }

    public final class ReportEventParams {
        private ApiCallbackData error;
        /**
         * Holds 0 when ext_value is absent or not a Long, so it is never null.
         */
        public final Long extValue;
        /**
         * The only optional field left null when it is missing or of another type, so process must
         * check it before use.
         */
        public final JSONObject extJson;
        public final String label;
        public final String tag;

        public final Long value;

        /**
         * A getParam result is kept only if it is an instance of the requested type. If getParam
         * returned, say, an Integer for value, the field would become 0L rather than raise an
         * error.
         */
        public ReportEventParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object tagObj = apiInvokeInfo.getParam("tag", String.class);
            if (tagObj instanceof String) {
                this.tag = (String) tagObj;
            } else if (tagObj == null) {
                this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "tag");
                this.tag = null;
            } else {
                this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "tag", "String");
                this.tag = null;
            }
            Object labelObj = apiInvokeInfo.getParam("label", String.class);
            if (labelObj instanceof String) {
                this.label = (String) labelObj;
            } else {
                // A missing or non-String label becomes the empty string rather than null.
                this.label = "";
            }
            Object valueObj = apiInvokeInfo.getParam("value", Long.class);
            if (valueObj instanceof Long) {
                this.value = (Long) valueObj;
            } else {
                this.value = 0L;
            }
            Object extValueObj = apiInvokeInfo.getParam("ext_value", Long.class);
            if (extValueObj instanceof Long) {
                this.extValue = (Long) extValueObj;
            } else {
                this.extValue = 0L;
            }
            Object extJsonObj = apiInvokeInfo.getParam("ext_json", JSONObject.class);
            if (extJsonObj instanceof JSONObject) {
                this.extJson = (JSONObject) extJsonObj;
            } else {
                this.extJson = null;
            }
        }
    }
}
