/*
 * Parses the arguments of a modal webview call and passes them to a subclass, which reports the
 * outcome. OpenModalWebviewParams reads path, style, url and hide, and sets no error in its
 * constructor. As a result handleApi always goes on to handleRequest. Checks such as path and url
 * both being empty fall to the subclass through the fail helpers. ModalResultBuilder builds the
 * success payload holding the webview id.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class OpenModalWebviewApiHandler extends AbsAsyncApiHandler {
    // Hotfix redirect; a loaded patch may take over the methods below through PatchProxy.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Instances come only from create(). setId returns the same builder, and getParams returns the
     * field itself rather than a copy.
     */
    public static final class ModalResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private ModalResultBuilder() { }
        
        private final SandboxJsonObject params = new SandboxJsonObject();
        
        public SandboxJsonObject getParams() {
            return params;
        }
        
        public static ModalResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16344);
            if (result.isSupported) {
                return (ModalResultBuilder) result.result;
            }
            return new ModalResultBuilder();
        }
        
        public ModalResultBuilder setId(String id) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 16345);
            if (result.isSupported) {
                return (ModalResultBuilder) result.result;
            }
            // The id is stored under the key "id" as given, including null.
            params.put("id", id);
            return this;
        }
    }
    public OpenModalWebviewApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }
    
    /**
     * Failure with the message "path and url are both empty" and code 21101. The params class does
     * not perform this check, so a subclass must call this itself.
     */
    public final void failPathAndUrlEmpty() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16350).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "path and url are both empty",
                21101).build());
    }
    
    /**
     * Failure with the message "path param error" and code 21102.
     */
    public final void failPathParam() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16347).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "path param error",
                21102).build());
    }
    
    
    
    /**
     * The only helper here that attaches response data: task goes into the failure callback. For
     * example, msg "closed" gives "openModalWebviewFail:closed" with code 21300.
     */
    public final void failModalWebview(String msg, SandboxJsonObject task) {
        if (PatchProxy.proxy(new Object[]{msg, task}, this, changeQuickRedirect, false, 16346).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                String.format("openModalWebviewFail:%s", msg),
                21300)
                .responseData(task)
                .build());
    }
    
    /**
     * Failure with the message "load failed" and code 21103.
     */
    public final void failLoadFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16349).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "load failed",
                21103).build());
    
    }
    
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16348).isSupported) {
            return;
        }
        // The constructor below never assigns error, so this branch is not taken and each call
        // reaches handleRequest.
        OpenModalWebviewApiHandler.OpenModalWebviewParams params = new OpenModalWebviewApiHandler.OpenModalWebviewParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        
        this.handleRequest(params, apiInvokeInfo);
    }
    
    /**
     * Every field is optional and becomes null when its argument is missing or of the wrong type.
     * Wrong types are dropped without recording an error.
     */
    public final class OpenModalWebviewParams {
        private ApiCallbackData error;
        
        public final String path;
        
        public final JSONObject style;
        
        public final String url;
        
        /**
         * Read as an Integer, not a Boolean, so a boolean-typed hide argument ends up as null
         * here.
         */
        public final Integer hide;
        
        public OpenModalWebviewParams(final ApiInvokeInfo invokeInfo) {
            String apiName = invokeInfo.getApiName();
            Object value = invokeInfo.getParam("path", String.class);
            if (value instanceof String) {
                this.path = (String) value;
            } else {
                this.path = null;
            }
            value = invokeInfo.getParam("style", JSONObject.class);
            if (value instanceof JSONObject) {
                this.style = (JSONObject) value;
            } else {
                this.style = null;
            }
            value = invokeInfo.getParam("url", String.class);
            if (value instanceof String) {
                this.url = (String) value;
            } else {
                this.url = null;
            }
            value = invokeInfo.getParam("hide", Integer.class);
            if (value instanceof Integer) {
                this.hide = (Integer) value;
            } else {
                this.hide = null;
            }
        }
    }
    
    public abstract void handleRequest(OpenModalWebviewParams params,
                                       ApiInvokeInfo apiInvokeInfo);
}
