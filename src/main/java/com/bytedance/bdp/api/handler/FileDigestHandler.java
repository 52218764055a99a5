/*
 * Checks a file-digest request and passes it to the subclass's handleDigest, which reports back
 * asynchronously through callbackData. filePath is required, must be a String and must not be
 * empty. digestAlgorithm is optional and is left null when absent or not a String. A validation
 * failure is sent as the callback and handleDigest is skipped. Three fail helpers let a subclass
 * report file-access failures in one message format, and Params builds a payload of size and
 * digest.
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

public abstract class FileDigestHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16172).isSupported) {
            return;
        }
        // Parsing happens in the constructor, so error is settled before the check below.
        final FileDigestHandler.FileDigestRequest request = new FileDigestHandler.FileDigestRequest(apiInvokeInfo);
        if (request.error != null) {
            // The validation failure becomes the call's callback, and the return stops
            // handleDigest from seeing a null or empty filePath.
            callbackData(request.error);
            return;
        }
        handleDigest(request, apiInvokeInfo);
    }

    public abstract void handleDigest(FileDigestHandler.FileDigestRequest request, ApiInvokeInfo invokeInfo);

    public final class FileDigestRequest {
        public final String filePath;
        public final String digestAlgorithm;

        private ApiCallbackData error;

        public FileDigestRequest(ApiInvokeInfo apiInvokeInfo) {

            String apiName = apiInvokeInfo.getApiName();
            Object filePathVal = apiInvokeInfo.getParam("filePath", String.class);
            if (filePathVal instanceof String) {
                filePath = (String) filePathVal;
            } else if (filePathVal == null) {
                filePath = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "filePath");
            } else {
                filePath = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "filePath", "String");
            }

            // Runs after the type checks, so it only fires for a real String. An empty path sets a
            // param-invalid error, while a null path keeps the required or type error set above.
            if (filePath != null) {
                if (filePath.equals("")) {
                    error = AbsApiHandler.Companion.buildParamInvalid(apiName, "filePath");
                }
            }

            // This check never assigns error, so digestAlgorithm cannot fail the request.
            // handleDigest must cope with it being null.
            Object digestAlgorithmVal = apiInvokeInfo.getParam("digestAlgorithm", String.class);
            if (digestAlgorithmVal instanceof String) {
                digestAlgorithm = (String) digestAlgorithmVal;
            } else {
                digestAlgorithm = null;
            }

        }
    }

    /**
     * Builds a failure with code 21101 tagged with this handler's API name and sends it through
     * callbackData. filePath and verbConditional are appended with nothing between them, so "/a/b"
     * and "" give "permission denied, /a/b". A null argument is formatted as "null".
     */
    public final void failPermissionDenied(String filePath, String verbConditional) {
        if (PatchProxy.proxy(new Object[]{filePath, verbConditional}, this, changeQuickRedirect, false, 16171).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s%s", filePath, verbConditional), 21101).build());
    }

    /**
     * Same pattern as failPermissionDenied but with code 21102: "/a/b" and "" give "no such file
     * or directory, /a/b".
     */
    public final void failNoSuchFile(String filePath, String verbConditional) {
        if (PatchProxy.proxy(new Object[]{filePath, verbConditional}, this, changeQuickRedirect, false, 16173).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s%s", filePath, verbConditional), 21102).build());
    }

    /**
     * Same pattern again with code 21103 and the prefix "operation not permitted, ".
     */
    public final void failOperationNotPermitted(String filePath, String verbConditional) {
        if (PatchProxy.proxy(new Object[]{filePath, verbConditional}, this, changeQuickRedirect, false, 16174).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("operation not permitted, %s%s", filePath, verbConditional), 21103).build());
    }


    public FileDigestHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    /**
     * Builder reachable only through create(). Each setter writes one key into the
     * SandboxJsonObject that getParams returns and hands back the same builder.
     */
    public static final class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private Params() {
        }

        public static Params create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16169);
            if (result.isSupported) {
                return (Params) result.result;
            }
            return new Params();
        }

        /**
         * size is a boxed Long, so values beyond the int range are kept.
         */
        public Params setSize(Long size) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{size}, this, changeQuickRedirect, false, 16170);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("size", size);
            return this;
        }

        /**
         * Stores the digest string as given under "digest". This class does not check its format.
         */
        public Params setDigest(String digest) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{digest}, this, changeQuickRedirect, false, 16168);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("digest", digest);
            return this;
        }
    }
}
