/*
 * Validates the src argument of an image-info API call and reports image failures, leaving the
 * image work itself to subclasses. handleApi builds an ImageParams from the invocation. If the
 * constructor recorded an error, that error is sent through callbackData and handleImage is never
 * reached; otherwise the parsed params go to the subclass. Subclasses report failure through the
 * three fail helpers, each with its own code, and build a success payload with ImageInfoBuilder.
 * Every method first offers the call to PatchProxy and returns early, or returns the redirect's
 * result, when PatchProxy reports it as supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ImageInfoApiHandler extends AbsAsyncApiHandler {
    /**
     * Redirect hook passed to every PatchProxy check in the outer class; when a check reports the
     * call as unsupported, the method's normal body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageInfoApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    /**
     * Non-static inner class, so it can only be built with an enclosing handler instance, which
     * handleApi supplies. The error field stays null only when src arrived as a non-empty String.
     */
    public final class ImageParams {
        private ApiCallbackData error;
        public final String src;

        public ImageParams(ApiInvokeInfo info) {
            String _apiName = info.getApiName();

            // getParam returns Object, so the value is checked with instanceof rather than cast
            // blindly to String.
            Object src = info.getParam("src", String.class);
            if (src instanceof String) {
                this.src = (String) src;
            } else {
                this.src = null;

                // Missing and wrong-typed src get different errors: null gives a required-param
                // error, while any other value, such as the number 5, gives a type error naming
                // String.
                if (src == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(_apiName, "src");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(_apiName, "src", "String");
                }
            }

            // An empty string passes the type check but is still rejected: "" is kept in this.src
            // and a param-invalid error is set.
            if (this.src != null) {
                if (this.src.equals("")) {
                    error = AbsApiHandler.Companion.buildParamInvalid(_apiName, "src");
                }
            }
        }
    }

    /**
     * Subclass hook, reached only when src is a non-empty String; it also receives the raw
     * invocation for any further arguments.
     */
    public abstract void handleImage(ImageParams imageParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16186).isSupported) {
            return;
        }
        // Parsing runs before any subclass code, so handleImage never sees a null or empty src.
        ImageParams imageParams = new ImageParams(apiInvokeInfo);

        // The early return sends the validation error as the only callback for this call.
        if (imageParams.error != null) {
            callbackData(imageParams.error);
            return;
        }

        handleImage(imageParams, apiInvokeInfo);
    }

    /**
     * The path is embedded as given: "img/a.png" becomes "no such file or directory img/a.png",
     * sent with code 21101 under this handler's API name.
     */
    public final void failNoSuchFile(String relativePath) {
        if (PatchProxy.proxy(new Object[]{relativePath}, this, changeQuickRedirect, false, 16184).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(), String.format("no such file or directory %s", relativePath), 21101)
                .build());
    }

    public final void failDecodeImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16183).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(), "decode image fail", 21102)
                .build());
    }

    /**
     * The apiName argument appears only in the message text; the fail result itself is labelled
     * with getApiName(). For example, ("getImageInfo", "a.png") gives "permission denied,
     * getImageInfo a.png" with code 21103.
     */
    public final void failPermissionDenied(String apiName, String relativePath) {
        if (PatchProxy.proxy(new Object[]{apiName, relativePath}, this, changeQuickRedirect, false, 16185).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(), String.format("permission denied, %s %s", apiName, relativePath), 21103)
                .build());
    }

    /**
     * Assembles a success payload key by key; the private constructor makes create() the only way
     * to obtain one. Each setter writes a single key and returns this, so calls chain.
     */
    public static final class ImageInfoBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private ImageInfoBuilder() {}

        public static ImageInfoBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16180);
            if (result.isSupported) {
                return (ImageInfoBuilder) result.result;
            }
            return new ImageInfoBuilder();
        }

        public ImageInfoBuilder setOrientation(String orientation) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{orientation}, this, changeQuickRedirect, false, 16178);
            if (result.isSupported) {
                return (ImageInfoBuilder) result.result;
            }
            params.put("orientation", orientation);
            return this;
        }

        public ImageInfoBuilder setWidth(Integer width) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{width}, this, changeQuickRedirect, false, 16177);
            if (result.isSupported) {
                return (ImageInfoBuilder) result.result;
            }
            params.put("width", width);
            return this;
        }

        public ImageInfoBuilder setType(String type) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 16181);
            if (result.isSupported) {
                return (ImageInfoBuilder) result.result;
            }
            params.put("type", type);
            return this;
        }

        public ImageInfoBuilder setHeight(Integer height) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{height}, this, changeQuickRedirect, false, 16182);
            if (result.isSupported) {
                return (ImageInfoBuilder) result.result;
            }
            params.put("height", height);
            return this;
        }

        public ImageInfoBuilder setPath(String path) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 16179);
            if (result.isSupported) {
                return (ImageInfoBuilder) result.result;
            }
            params.put("path", path);
            return this;
        }

        /**
         * Returns the builder's own object rather than a snapshot, so setters called afterwards
         * still change what the caller holds.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
