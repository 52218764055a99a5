/*
 * Validates the arguments for setting the value of an input or text-area element and passes them
 * to a subclass. inputId and textAreaId are optional and become null when absent or of another
 * type, while cursor and value are both required. handleApi lets the hotfix proxy take the call
 * first. It then reports any parse failure through callbackData and stops, or else calls
 * handleWithParams.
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

public abstract class AbsSetInputValueHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; when a patch is installed it may take over the calls below.
    public static ChangeQuickRedirect changeQuickRedirect;

    public AbsSetInputValueHandler(IApiRuntime apiRuntime, ApiInfoEntity rawApiInfo) {
        super(apiRuntime, rawApiInfo);
    }

    public final class InputParams {
        public final String inputId;
        public final String textAreaId;
        public final Integer cursor;
        public final String value;
        private ApiCallbackData failData;
        public InputParams(ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            // Nothing here checks that either inputId or textAreaId is present, so both may be
            // null at once, and the subclass has to decide which target applies.
            Object fieldInputId = invokeInfo.getParam("inputId", String.class);
            if (fieldInputId instanceof String) {
                this.inputId = (String) fieldInputId;
            } else {
                this.inputId = null;
            }
            Object fieldTextAreaId = invokeInfo.getParam("textAreaId", String.class);
            if (fieldTextAreaId instanceof String) {
                this.textAreaId = (String) fieldTextAreaId;
            } else {
                this.textAreaId = null;
            }
            Object fieldCursor = invokeInfo.getParam("cursor", Integer.class);
            if (fieldCursor instanceof Integer) {
                this.cursor = (Integer) fieldCursor;
            } else {
                this.cursor = null;
                // A missing cursor gives a params-is-required error. A cursor of another type,
                // such as a string, gives a type-invalid error naming Integer.
                if (fieldCursor == null) {
                    failData = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "cursor");
                } else {
                    failData = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "cursor", "Integer");
                }
            }
            Object fieldValue = invokeInfo.getParam("value", String.class);
            if (fieldValue instanceof String) {
                this.value = (String) fieldValue;
            } else {
                this.value = null;
                // Checks run in order and each failure overwrites failData, so only the last one
                // is reported. With cursor and value both missing, the caller sees the
                // required-param error for value, not for cursor.
                if (fieldValue == null) {
                    failData = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "value");
                } else {
                    failData = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "value", "String");
                }
            }

        }
    }
    @Override
    final public void handleApi(ApiInvokeInfo invokeInfo) {
        if (PatchProxy.proxy(new Object[]{invokeInfo}, this, changeQuickRedirect, false, 16497).isSupported) {
            return;
        }
        InputParams params = new InputParams(invokeInfo);
        if (params.failData != null) {
            callbackData(params.failData);
            return;
        }
        handleWithParams(params, invokeInfo);
    }

    /**
     * Called only when cursor is a non-null Integer and value is a non-null String.
     */
    public abstract void handleWithParams(InputParams params, ApiInvokeInfo invokeInfo);
}
