/*
 * Validates the arguments for changing the navigation bar colours and passes them to a subclass,
 * with two helpers that report colour errors. handleApi lets the hotfix proxy take the call first.
 * It then requires frontColor and backgroundColor as strings and answers any failure through
 * callbackData without calling handleWithParams. The parser checks only presence and type, so
 * judging the colour text is left to the subclass, which can answer a bad value with
 * failFrontColor or failBackgroundColor.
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

public abstract class AbsSetNavigationBarColorHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsSetNavigationBarColorHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    /**
     * Sends a fixed failure with code 20000 through callbackData and then returns normally, so
     * whatever the caller does next still runs.
     */
    public final void failFrontColor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16501).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "frontColor should pass #ffffff or #000000 string", 20000).build());
    }

    /**
     * Follows the same pattern as failFrontColor with the same code 20000; the two failures differ
     * only in their message text.
     */
    public final void failBackgroundColor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16499).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "backgroundColor should pass valid color String", 20000).build());
    }

    public final class NavBarColorParams {
        public final String frontColor;
        public final String backgroundColor;
        public final JSONObject animation;

        private ApiCallbackData failData;

        public NavBarColorParams(ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            Object fieldFrontColor = invokeInfo.getParam("frontColor", String.class);
            if (fieldFrontColor instanceof String) {
                this.frontColor = (String) fieldFrontColor;
            } else {
                this.frontColor = null;
                // A null frontColor yields a params-is-required error and a non-string one a
                // type-invalid error. If backgroundColor also fails below, its failure replaces
                // this one, because failData keeps only the last assignment.
                if (fieldFrontColor == null) {
                    failData = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "frontColor");
                } else {
                    failData = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "frontColor", "String");
                }
            }
            Object fieldBackgroundColor = invokeInfo.getParam("backgroundColor", String.class);
            if (fieldBackgroundColor instanceof String) {
                this.backgroundColor = (String) fieldBackgroundColor;
            } else {
                this.backgroundColor = null;
                if (fieldBackgroundColor == null) {
                    failData = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "backgroundColor");
                } else {
                    failData = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "backgroundColor", "String");
                }
            }
            // animation is optional: an absent or non-object value leaves it null without failing
            // the call.
            Object fieldAnimation = invokeInfo.getParam("animation", JSONObject.class);
            if (fieldAnimation instanceof JSONObject) {
                this.animation = (JSONObject) fieldAnimation;
            } else {
                this.animation = null;
            }

        }
    }
    @Override
    final public void handleApi(ApiInvokeInfo invokeInfo) {
        if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16500).isSupported) {
            return;
        }
        NavBarColorParams params = new NavBarColorParams(invokeInfo);
        if (params.failData != null) {
            callbackData(params.failData);
            return;
        }
        handleWithParams(params, invokeInfo);
    }

    /**
     * Called only when both colours are non-null Strings; animation may still be null.
     */
    public abstract void handleWithParams(NavBarColorParams params, ApiInvokeInfo invokeInfo);
}
