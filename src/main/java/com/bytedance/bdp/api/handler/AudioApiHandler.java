/*
 * Base for asynchronous audio APIs keyed by an Integer audioId. handleApi parses AudioParams. A
 * missing or wrongly typed id is answered with the matching parameter error via callbackData.
 * Otherwise the id goes to the subclass's handleParams. A subclass that cannot find the audio can
 * answer with callbackAudioNotExist.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AudioApiHandler extends AbsAsyncApiHandler {
    public AudioApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Static hook checked first in each method; when the proxy reports isSupported, the method
     * returns without doing its own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final class AudioParams {
        final public Integer audioId;
        private ApiCallbackData error;
        public AudioParams(ApiInvokeInfo apiInvokeInfo) {
            String methodName = apiInvokeInfo.getApiName();
            Object idObject = apiInvokeInfo.getParam("audioId", Integer.class);
            // Only an Integer is accepted; null yields a required-parameter error and any other
            // type a type error, and both cases leave audioId null.
            if (idObject instanceof Integer) {
                audioId = (Integer)idObject;
            }
            else {
                audioId = null;
                if (idObject == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(methodName, "audioId");
                }
                else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(methodName, "audioId", "Integer");
                }
            }
        }
    }

    /**
     * Fails the current call with the fixed message audio not exist under this API's name.
     */
    public final void callbackAudioNotExist() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16097);
        if (proxy.isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "audio not exist", 21102).build());
    }

    public abstract void handleParams(AudioParams playParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16098);
        if (proxy.isSupported) {
            return;
        }
        AudioParams params = new AudioParams(apiInvokeInfo);
        // On a parse error the callback is sent here and handleParams is skipped, so the subclass
        // always sees a non-null audioId.
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleParams(params, apiInvokeInfo);
    }
}
