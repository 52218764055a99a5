/*
 * Checks the arguments of an audio control call and hands the parsed values to a subclass.
 * handleApi first builds an AudioControlParams from the invocation. If that parsing recorded an
 * error, the error goes back as the callback and handleRequest is never reached. Otherwise
 * handleRequest receives the params together with the raw invocation. Subclasses can end a call
 * with failUnknownCommand.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AudioControlApiHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; a loaded patch may take over the methods below through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Parses one invocation in its constructor and leaves error null only when operationType is a
     * string from the allowed set. A missing operationType produces a required-parameter error. A
     * non-string value produces a type error. In both cases operationType is set to null.
     */
    public final class AudioControlParams {
        private ApiCallbackData error;
        
        public final String operationType;
        
        /**
         * Optional argument: null when absent or not an Integer, and it never sets error.
         */
        public final Integer currentTime;
        
        public AudioControlParams(final ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            
            Object operationTypeValue = invokeInfo.getParam("operationType", String.class);
            if (operationTypeValue instanceof String) {
                this.operationType = (String) operationTypeValue;
            } else {
                if (operationTypeValue == null) {
                    error = Companion.buildParamsIsRequired(apiName, "operationType");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "operationType", "String");
                }
                String operationType = null;
                this.operationType = operationType;
            }
            
            // Null here means a required or type error was already recorded, so null counts as
            // valid and that more specific error is kept. Otherwise only play, pause, stop and
            // seek pass. For example "resume" records a parameter-invalid error for operationType.
            String operationTypeString = operationType;
            boolean validOperationType = operationTypeString == null || (operationTypeString.equals("play") ||
                    operationTypeString.equals("pause") || operationTypeString.equals("stop") ||
                    operationTypeString.equals("seek"));
            if (!validOperationType) {
                error = Companion.buildParamInvalid(apiName, "operationType");
            }
            
            Object currentTimeValue = invokeInfo.getParam("currentTime", Integer.class);
            if (currentTimeValue instanceof Integer) {
                this.currentTime = (Integer) currentTimeValue;
            } else {
                Integer currentTime = null;
                this.currentTime = currentTime;
            }
        }
    }
    
    
    
    public AudioControlApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
    
    /**
     * Sends a failure callback with the message "Unknown command" and code 20000. Subclasses call
     * it from handleRequest for an operation they do not act on.
     */
    public final void failUnknownCommand() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16360).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Unknown command",
                20000).build());
    }
    
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16361).isSupported) {
            return;
        }
        // The error check runs before handleRequest, so a subclass only ever sees a non-null
        // operationType that is one of the four allowed values.
        AudioControlParams params = new AudioControlParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        
        this.handleRequest(params, apiInvokeInfo);
    }
    
    public abstract void handleRequest(AudioControlParams params,
                                       ApiInvokeInfo apiInvokeInfo);
}
