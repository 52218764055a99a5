/*
 * Validates action-sheet requests and offers helpers for their replies. handleApi parses the
 * single required itemList array into ActionSheetParams. It sends any parsing error through
 * callbackData, and otherwise passes the params to the abstract overload. The callback methods
 * send fixed failures for a user cancel, too many items and an empty list, none of which the
 * parsing here checks. ActionSheetResultBuilder assembles a reply payload holding tapIndex in a
 * SandboxJsonObject.
 */
package com.bytedance.bdp.cpapi.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class ShowActionSheetHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ShowActionSheetHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        // A supported redirect result ends the call here, before itemList is even read.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15571).isSupported) {
            return;
        }
        ActionSheetParams params = new ActionSheetParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleApi(params, apiInvokeInfo);
    }

    public abstract void handleApi(ActionSheetParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Fails with code 21101 and the cancel message. This keeps a cancel distinct from the two list
     * failures below, which both use code 20000.
     */
    public final void callbackUserCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15572).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "User canceled, nothing choose.", 21101).build());
    }

    /**
     * ActionSheetParams never counts items, so any upper limit is enforced by the subclass, which
     * reports it through this method.
     */
    public final void callbackTooMuchItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15570).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Too much action items", 20000).build());
    }

    /**
     * An empty JSONArray passes parsing, because only presence and type are checked. This callback
     * is the way to report it, or to report items with no usable content.
     */
    public final void callbackEmptyList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15573).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Action item list can't be empty, or no valid content.", 20000).build());
    }

    public final class ActionSheetParams {
        public final JSONArray itemList;

        /**
         * Null only when itemList was returned as a JSONArray. An absent list gives the required
         * error, and any other type gives the type-invalid error naming "JSONArray".
         */
        private ApiCallbackData error;

        public ActionSheetParams(ApiInvokeInfo apiInvokeInfo) {
            String $name = apiInvokeInfo.getApiName();

            // ------ $['itemList'] ------
            Object $itemList_01 = apiInvokeInfo.getParam("itemList", JSONArray.class);
            if ($itemList_01 instanceof JSONArray) {
                itemList = (JSONArray) $itemList_01;
            } else if ($itemList_01 == null) {
                itemList = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired($name, "itemList");
            } else {
                itemList = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid($name, "itemList", "JSONArray");
            }
        }
    }

    public static final class ActionSheetResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Private, so instances come only from create(), which may instead return an object
         * supplied by the redirect.
         */
        private ActionSheetResultBuilder() {
        }

        private final SandboxJsonObject params = new SandboxJsonObject();

        public static ShowActionSheetHandler.ActionSheetResultBuilder create() {
            // Unlike the instance methods, this passes null as the receiver and true for the flag.
            // A supported result is cast and returned in place of a new builder.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15569);
            if (result.isSupported) {
                return (ShowActionSheetHandler.ActionSheetResultBuilder) result.result;
            }
            return new ShowActionSheetHandler.ActionSheetResultBuilder();
        }

        /**
         * Returns the builder's own payload object, so values set after this call still appear in
         * it.
         */
        public SandboxJsonObject getParams() {
            return params;
        }

        /**
         * Stores tapIndex under the "tapIndex" key and returns this, so calls can chain from
         * create().
         */
        public ShowActionSheetHandler.ActionSheetResultBuilder setTapIndex(Integer tapIndex) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{tapIndex}, this, changeQuickRedirect, false, 15568);
            if (result.isSupported) {
                return (ShowActionSheetHandler.ActionSheetResultBuilder) result.result;
            }
            params.put("tapIndex", tapIndex);
            return this;
        }
    }
}
