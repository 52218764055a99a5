/*
 * Base for asynchronous exit APIs that take two optional Boolean flags. handleApi parses them into
 * ExitParams and passes them, with the raw invocation, to the subclass's handleParams, which acts
 * on them and sends the reply.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ExitApiHandler extends AbsAsyncApiHandler {

    public ExitApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Static hook consulted by handleApi; a supported proxy result makes it return before parsing.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final class ExitParams {
        final public Boolean isFullExit;
        final public Boolean isFullExitWithRemoveTask;
        private ApiCallbackData error;

        /**
         * Neither flag is required and no type error is built for a wrong type, so error stays
         * null.
         */
        public ExitParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();

            Boolean isFullExitBoolean = null;
            // Defaults differ: a missing or non-Boolean isFullExit stays null, so the subclass can
            // tell it was not given, while isFullExitWithRemoveTask falls back to false.
            Boolean isFullExitWithRemoveTaskBoolean = false;

            Object isFullExitObject = apiInvokeInfo.getParam("isFullExit", Boolean.class);
            if (isFullExitObject instanceof Boolean) {
                isFullExitBoolean = (Boolean)isFullExitObject;
            }

            Object isFullExitWithRemoveTaskObject = apiInvokeInfo.getParam("isFullExitWithRemoveTask", Boolean.class);
            if (isFullExitWithRemoveTaskObject instanceof Boolean) {
                isFullExitWithRemoveTaskBoolean = (Boolean)isFullExitWithRemoveTaskObject;
            }

            isFullExit = isFullExitBoolean;
            isFullExitWithRemoveTask = isFullExitWithRemoveTaskBoolean;
        }
    }

    public abstract void handleParams(ExitParams playParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16101);
        if (proxy.isSupported) {
            return;
        }
        // Since ExitParams sets no error, this path reaches handleParams whenever the proxy does
        // not take over.
        ExitParams params = new ExitParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleParams(params, apiInvokeInfo);
    }
}
