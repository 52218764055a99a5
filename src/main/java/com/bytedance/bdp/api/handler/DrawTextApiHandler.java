/*
 * Synchronous handler skeleton for a text-drawing API with text, font and fontSize arguments.
 * handleApi parses them into a DrawTextParams and passes them to the subclass's process, returning
 * its result. DrawTextParams never assigns error, so with this parsing the early error return is
 * not taken and process runs whenever PatchProxy does not answer first.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class DrawTextApiHandler extends AbsSyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract ApiCallbackData process(DrawTextParams drawTextParams, ApiInvokeInfo apiInvokeInfo);

    public DrawTextApiHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16308);
        if (proxy.isSupported) {
            return (ApiCallbackData) proxy.result;
        }
        DrawTextParams drawTextParams = new DrawTextParams(apiInvokeInfo);
        if (drawTextParams.error != null) {
            return drawTextParams.error;
        }
        return process(drawTextParams, apiInvokeInfo);
    }

    /**
     * Every argument is optional: a missing value or one of the wrong type is replaced by a
     * default instead of producing an error.
     */
    public final class DrawTextParams {
        private ApiCallbackData error;
        public final JSONArray font;
        public final Integer fontSize;
        public final String text;

        public DrawTextParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object fontSizeObj = apiInvokeInfo.getParam("fontSize", Integer.class);
            // If getParam returns anything other than an Integer, fontSize becomes 0.
            if (fontSizeObj instanceof Integer) {
                this.fontSize = (Integer) fontSizeObj;
            } else {
                this.fontSize = 0;
            }
            Object fontObj = apiInvokeInfo.getParam("font", JSONArray.class);
            // font is the only field here that can end up null, so process has to check it before
            // use.
            if (fontObj instanceof JSONArray) {
                this.font = (JSONArray) fontObj;
            } else {
                this.font = null;
            }
            Object textObj = apiInvokeInfo.getParam("text", String.class);
            // A missing or non-String text becomes the empty string, never null.
            if (textObj instanceof String) {
                this.text = (String) textObj;
            } else {
                this.text = "";
            }
        }
    }
}
