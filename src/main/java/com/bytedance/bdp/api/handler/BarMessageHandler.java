/*
 * Parses the type, content and position arguments of a bar-message call, rejects values outside
 * two small allowed sets, and passes accepted calls to the subclass's onBar. handleApi offers the
 * call to the hotfix proxy, then builds BarParams. It either returns the recorded error through
 * callbackData or calls onBar with the parsed values and the invocation.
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

public abstract class BarMessageHandler extends AbsAsyncApiHandler {
    // Hotfix patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;

    public BarMessageHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    /**
     * Inner class; every field is assigned exactly once in the constructor.
     */
    public final class BarParams {
        public final String type;
        public final String content;
        public final String position;

        
        private ApiCallbackData error;

        public BarParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            
            // A missing or non-String type defaults to "bar". Only "bar" and "tip" pass, and the
            // comparison is case-sensitive, so "Tip" is rejected.
            Object typeObj = apiInvokeInfo.getParam("type", String.class);
            if (typeObj instanceof String) {
                type = (String)typeObj;
            } else {
                type = "bar";
            }
            String typeStrTmp = type;
            if(typeStrTmp != null) { 
                boolean result = false;
                if(typeStrTmp.equals("bar") || typeStrTmp.equals("tip")) {
                    result = true;
                }
                if(!result) {
                    this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "type");
                }
            }        
                    
            // content has no default and no check, so onBar may receive null.
            Object contentObj = apiInvokeInfo.getParam("content", String.class);
            if (contentObj instanceof String) {
                content = (String)contentObj;
            } else {
                content = null;
            }
        
                    
            // position defaults to "bottom" and must be "bottom" or "overtab". Its check runs
            // after the type check and writes the same error field, so when both are wrong the
            // later one wins: type "toast" with position "top" reports position as invalid, not
            // type.
            Object positionObj = apiInvokeInfo.getParam("position", String.class);
            if (positionObj instanceof String) {
                position = (String)positionObj;
            } else {
                position = "bottom";
            }
            String positionStrTmp = position;
            if(positionStrTmp != null) { 
                boolean result = false;
                if(positionStrTmp.equals("bottom") || positionStrTmp.equals("overtab")) {
                    result = true;
                }
                if(!result) {
                    this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "position");
                }
            }
        }
        
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16557).isSupported) {
            return;
        }

        BarParams params = new BarParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        onBar(params, apiInvokeInfo);
    }

    public abstract void onBar(BarParams params, ApiInvokeInfo apiInvokeInfo);
}
