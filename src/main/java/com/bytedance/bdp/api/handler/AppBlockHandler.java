/*
 * Checks the arguments of an app-block API call and passes valid calls to a subclass. handleApi
 * first gives the hotfix proxy a chance to take over the call. It then builds an AppBlockParams
 * from the invocation. If building it recorded an error, that error goes back through callbackData
 * and onAppBlock is not reached; otherwise onAppBlock receives the parsed values together with the
 * original invocation.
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

public abstract class AppBlockHandler extends AbsAsyncApiHandler {
    // Hotfix patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;

    public AppBlockHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    /**
     * Inner, non-static class, so it needs an enclosing handler instance, which handleApi
     * provides; all its public fields are fixed once the constructor returns.
     */
    public final class AppBlockParams {
        public final String type;
        public final Boolean closeApp;

        
        private ApiCallbackData error;

        public AppBlockParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            
            // A missing or non-String type falls back to "appblock", so type is never null and the
            // check below only rejects strings the caller actually sent; for example type "block"
            // records a param-invalid error naming "type", and the call ends there.
            Object typeObj = apiInvokeInfo.getParam("type", String.class);
            if (typeObj instanceof String) {
                type = (String)typeObj;
            } else {
                type = "appblock";
            }
            String typeStrTmp = type;
            if(typeStrTmp != null) { 
                boolean result = false;
                if (typeStrTmp.equals("appblock")) {
                    result = true;
                }
                if (!result) {
                    this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "type");
                }
            }
        
                    
            // closeApp defaults to false when it is absent or not a Boolean, and no value of it is
            // ever rejected.
            Object closeAppObj = apiInvokeInfo.getParam("closeApp", Boolean.class);
            if (closeAppObj instanceof Boolean) {
                closeApp = (Boolean)closeAppObj;
            } else {
                closeApp = false;
            }
        
        }
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16550).isSupported) {
            return;
        }

        AppBlockParams params = new AppBlockParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }

        onAppBlock(params, apiInvokeInfo);
    }

    public abstract void onAppBlock(AppBlockParams params, ApiInvokeInfo apiInvokeInfo);

}
