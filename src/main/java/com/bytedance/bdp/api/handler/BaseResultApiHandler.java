/*
 * Builds a result payload that holds a single boolean under the key "result", for asynchronous API
 * handlers whose handling lives in subclasses. Callers chain ResultBuilder.create().setResult(...)
 * and read the payload with getParams(). Each builder method first asks the hotfix proxy, and when
 * the proxy reports support, its result is returned instead of running the body below.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseResultApiHandler extends AbsAsyncApiHandler {

    public BaseResultApiHandler(IApiRuntime context,
                                ApiInfoEntity apiInfoEntity) {
        super(context, apiInfoEntity);
    }

    /**
     * The private constructor means builders are made only through create(), so a patch can also
     * redirect that step.
     */
    public static final class ResultBuilder {
        // Set by the hotfix framework when a patch redirects methods of this class.
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private ResultBuilder() {
        }

        public static ResultBuilder create() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15999);
            if (proxyResult.isSupported) {
                return (ResultBuilder) proxyResult.result;
            }
            return new ResultBuilder();
        }


        /**
         * Stores the Boolean under "result" and returns this, so a call reads as
         * create().setResult(true).getParams().
         */
        public ResultBuilder setResult(Boolean result) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 16000);
            if (proxyResult.isSupported) {
                return (ResultBuilder) proxyResult.result;
            }
            params.put("result", result);
            return this;
        }

        public SandboxJsonObject getParams() {
            return params;
        }

    }

}
