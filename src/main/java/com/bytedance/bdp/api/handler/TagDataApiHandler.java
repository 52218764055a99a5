/*
 * Async handler base for calls carrying a required tag string and an optional data object.
 * handleApi parses both into a TagDataParam. It then either sends the tag error through
 * callbackData or passes the values to the subclass's handleParsed, so exactly one of the two
 * happens per call.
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

public abstract class TagDataApiHandler extends AbsAsyncApiHandler {
    // hotfix hook consulted by PatchProxy before each method body
    public static ChangeQuickRedirect changeQuickRedirect;

    public TagDataApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    @Override
    public final void handleApi(final ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16610).isSupported) {
            return;
        }
        // Error and success share an if/else rather than an early return. Either way, exactly one
        // path runs.
        TagDataParam tdp = new TagDataParam(apiInvokeInfo);
        if (tdp.error != null) {
            callbackData(tdp.error);
        } else {
            handleParsed(tdp, apiInvokeInfo);
        }
    }

    public abstract void handleParsed(TagDataApiHandler.TagDataParam param, ApiInvokeInfo apiInvokeInfo);

    public final class TagDataParam {

        public final String tag;

        /**
         * Stays null when data is missing or not a JSON object, and that never sets an error.
         * handleParsed can therefore receive a null data alongside a valid tag.
         */
        public final JSONObject data;

        private ApiCallbackData error;

        public TagDataParam(final ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            // tag is required but may be empty: "" passes, since no emptiness check follows. A
            // missing tag gives a required-parameter error; a non-String tag gives a type error.
            Object tagObj = apiInvokeInfo.getParam("tag", String.class);
            if (tagObj instanceof String) {
                tag = (String) tagObj;
            } else {
                if (tagObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "tag");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "tag", "String");
                }
                tag = null;
            }

            // Read even when tag has already failed. The outcome of this lookup never changes
            // error.
            Object dataObj = apiInvokeInfo.getParam("data", JSONObject.class);
            if (dataObj instanceof JSONObject) {
                data = (JSONObject) dataObj;
            } else {
                data = null;
            }

        }
    }
}
