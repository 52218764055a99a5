/*
 * Checks the arguments of an operation on one audio instance and passes them to a subclass.
 * handleApi parses the invocation into AudioOperationParams and answers with the recorded error if
 * there is one. Otherwise it calls the abstract handleRequest. The subclass then reports its
 * outcome through its own callbacks or through the three fail helpers. Those helpers send fixed
 * messages with codes 21102, 21100 and 20000.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AudioOperationApiHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; a loaded patch may take over the methods below through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Runs the checks in order: audioId, then operationType, then currentTime. Each failing check
     * assigns error, so a later failure replaces an earlier one. For example, a missing audioId
     * together with operationType "jump" first records audioId as required. The
     * invalid-operationType error then replaces it, and only that one is reported.
     */
    public final class AudioOperationParams {
        private ApiCallbackData error;
        /**
         * Required: a missing value records a required error, and a non-Integer records a type
         * error naming Integer. In both cases the field is null.
         */
        public final Integer audioId;
        
        public final String operationType;
        
        public final Integer currentTime;
        
        public AudioOperationParams(final ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            
            Object audioIdValue = invokeInfo.getParam("audioId", Integer.class);
            if (audioIdValue instanceof Integer) {
                this.audioId = (Integer) audioIdValue;
            } else {
                if (audioIdValue == null) {
                    error = Companion.buildParamsIsRequired(apiName, "audioId");
                } else {
                    error = Companion.buildParamTypeInvalid(apiName, "audioId", "Integer");
                }
                Integer audioId = null;
                this.audioId = audioId;
            }
            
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
            // Null passes here so the required or type error set just above is not replaced.
            // Otherwise only play, pause, stop and seek are accepted.
            String operationTypeString = operationType;
            boolean validOperationType = operationTypeString == null || (operationTypeString.equals("play") ||
                    operationTypeString.equals("pause") || operationTypeString.equals("stop") ||
                    operationTypeString.equals("seek"));
            if (!validOperationType) {
                error = Companion.buildParamInvalid(apiName, "operationType");
            }
            
            // Optional argument: null when absent or not an Integer, and it never sets error.
            Object currentTimeValue = invokeInfo.getParam("currentTime", Integer.class);
            if (currentTimeValue instanceof Integer) {
                this.currentTime = (Integer) currentTimeValue;
            } else {
                Integer currentTime = null;
                this.currentTime = currentTime;
            }
        }
    }
    
    public AudioOperationApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
    
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16359).isSupported) {
            return;
        }
        // Validation must finish before handleRequest, so a subclass gets a non-null audioId and
        // an allowed operationType.
        AudioOperationParams params = new AudioOperationParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        
        this.handleRequest(params, apiInvokeInfo);
    }
    
    public abstract void handleRequest(AudioOperationParams params,
                                       ApiInvokeInfo apiInvokeInfo);
    
    /**
     * Failure with the message "audio not exist" and code 21102.
     */
    public final void failAudioNotExist() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16357).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "audio not exist",
                21102).build());
    }
    
    /**
     * Failure with the message "operation not success" and code 21100.
     */
    public final void failOperationNotSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16358).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "operation not success",
                21100).build());
    }
    
    /**
     * Failure with the message "Unknown command" and code 20000, the same pair the audio control
     * handler uses.
     */
    public final void failUnknownCommand() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16356).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Unknown command",
                20000).build());
    }
}
