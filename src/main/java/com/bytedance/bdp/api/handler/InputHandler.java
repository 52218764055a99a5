/*
 * Reads the options of an input call, each with a fallback default, and passes them to the
 * subclass's onInput. handleApi gives the hotfix proxy the first chance to handle the call, then
 * builds InputParams. It sends back any recorded error through callbackData and otherwise calls
 * onInput. InputParams records no error itself, so apart from hotfix interception each call
 * reaches onInput.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class InputHandler extends AbsAsyncApiHandler {
    // Hotfix patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;

    public final class InputParams {
        public final String defaultValue;
        public final Integer maxLength;
        public final Boolean multiple;
        public final Boolean confirmHold;
        public final String confirmType;

        private ApiCallbackData error;

        /**
         * Each option is kept only when it has the requested type. Anything else, including a
         * value of the wrong type, falls back to the default without any failure being reported.
         */
        public InputParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            
            Object defaultValueObj = apiInvokeInfo.getParam("defaultValue", String.class);
            if (defaultValueObj instanceof String) {
                defaultValue = (String)defaultValueObj;
            } else {
                defaultValue = "";
            }
        
                    
            // Without a valid maxLength the limit becomes Integer.MAX_VALUE, 2147483647. No range
            // check is made, so zero or a negative number is passed on as given.
            Object maxLengthObj = apiInvokeInfo.getParam("maxLength", Integer.class);
            if (maxLengthObj instanceof Integer) {
                maxLength = (Integer)maxLengthObj;
            } else {
                maxLength = Integer.MAX_VALUE;
            }
        
                    
            Object multipleObj = apiInvokeInfo.getParam("multiple", Boolean.class);
            if (multipleObj instanceof Boolean) {
                multiple = (Boolean)multipleObj;
            } else {
                multiple = false;
            }
        
                    
            Object confirmHoldObj = apiInvokeInfo.getParam("confirmHold", Boolean.class);
            if (confirmHoldObj instanceof Boolean) {
                confirmHold = (Boolean)confirmHoldObj;
            } else {
                confirmHold = false;
            }
        
                    
            // confirmType defaults to "done" and is not checked against any set of values, unlike
            // the enumerated arguments in the bar and app-block handlers.
            Object confirmTypeObj = apiInvokeInfo.getParam("confirmType", String.class);
            if (confirmTypeObj instanceof String) {
                confirmType = (String)confirmTypeObj;
            } else {
                confirmType = "done";
            }
        
        }
    }

    public InputHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16561).isSupported) {
            return;
        }

        InputParams params = new InputParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        onInput(params, apiInvokeInfo);
    }

    public abstract void onInput(InputParams params, ApiInvokeInfo apiInvokeInfo);
}
