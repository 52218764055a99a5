/*
 * Validates the arguments of an asynchronous download call and hands them to a subclass. handleApi
 * builds a DownloadParams from the invocation. If parsing recorded a failure, that failure goes
 * straight back through callbackData; otherwise the parsed values go to handleParams, which
 * subclasses implement. createTaskFailure gives subclasses a ready-made failure callback, and
 * DownloadResultBuilder assembles a success payload under a data key. Every method except the
 * constructors and getData first asks the patch redirect whether it takes the call, and returns
 * early if so.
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

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DownloadApiHandler extends AbsAsyncApiHandler {
    // Hotfix redirect hook consulted before each method body runs.
    public static ChangeQuickRedirect changeQuickRedirect;

    public DownloadApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(final ApiInvokeInfo apiInvokeInfo) {
        // When the redirect reports isSupported it has taken over the call, so nothing below runs
        // and this method sends no callback.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16061).isSupported) {
            return;
        }
        // Missing or badly typed values are recorded in params.failure rather than thrown, so the
        // check below chooses between an immediate failure callback and the subclass handler.
        DownloadParams params = new DownloadParams(apiInvokeInfo);
        if (params.failure != null) {
            callbackData(params.failure);
        } else {
            handleParams(params, apiInvokeInfo);
        }
    }

    public final void createTaskFailure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16060).isSupported) {
            return;
        }
        // Reports through callbackData with the fixed code 21300, so every cause of task-creation
        // failure reaches the caller as the same error; being final, subclasses can only call it.
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(),
                        "create task failure", 21300)
                .build());
    }

    /**
     * Runs only when guid, app_name, pkg_name and download_url all arrived as Strings, so those
     * four fields are non-null here, while id, icon, backupUrls and extra may still be null.
     * handleApi sends nothing further, so the implementation must deliver the callback.
     */
    public abstract void handleParams(DownloadParams params, ApiInvokeInfo apiInvokeInfo);


    /**
     * Inner class, so it is created through a handler instance; handleApi builds one per call, and
     * its public fields are final once the constructor finishes.
     */
    public final class DownloadParams {
        /**
         * Stays null when every required field parses. Each failing required field overwrites it,
         * so only the last failure in the order guid, app_name, pkg_name, download_url is
         * reported: with guid absent and download_url given as 5, the type-invalid error for
         * download_url remains.
         */
        private ApiCallbackData failure;

        public final Long id;
        public final String guid;
        public final String appName;
        public final String pkgName;
        public final String icon;
        public final String downloadUrl;
        public final JSONArray backupUrls;
        public final JSONObject extra;

        public DownloadParams(ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            Object itemObj = null;
            // id (optional, Long)
            itemObj = apiInvokeInfo.getParam("id", Long.class);
            // Optional fields accept only the requested type; an absent or wrongly typed value
            // becomes null and records no failure.
            if (itemObj instanceof Long) {
                id = (Long) itemObj;
            } else {
                id = null;
            }
            // guid (required, String)
            itemObj = apiInvokeInfo.getParam("guid", String.class);
            if (itemObj instanceof String) {
                guid = (String) itemObj;
            } else {
                guid = null;
                // A missing key yields the required-parameter error, while a present value of
                // another type yields the type-invalid error naming String.
                if (itemObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "guid");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "guid", "String");
                }
            }
            // appName (required, String)
            itemObj = apiInvokeInfo.getParam("app_name", String.class);
            // Request keys are snake_case, such as app_name, while the Java fields are camelCase.
            if (itemObj instanceof String) {
                appName = (String) itemObj;
            } else {
                appName = null;
                if (itemObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "app_name");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "app_name", "String");
                }
            }
            // pkgName (required, String)
            itemObj = apiInvokeInfo.getParam("pkg_name", String.class);
            if (itemObj instanceof String) {
                pkgName = (String) itemObj;
            } else {
                pkgName = null;
                if (itemObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "pkg_name");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "pkg_name", "String");
                }
            }
            // icon (optional, String)
            itemObj = apiInvokeInfo.getParam("icon", String.class);
            if (itemObj instanceof String) {
                icon = (String) itemObj;
            } else {
                icon = null;
            }
            // downloadUrl (required, String)
            itemObj = apiInvokeInfo.getParam("download_url", String.class);
            if (itemObj instanceof String) {
                downloadUrl = (String) itemObj;
            } else {
                downloadUrl = null;
                if (itemObj == null) {
                    failure = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "download_url");
                } else {
                    failure = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "download_url", "String");
                }
            }
            // backupUrls (optional, Array)
            itemObj = apiInvokeInfo.getParam("backup_urls", JSONArray.class);
            // backup_urls must arrive as a JSONArray; its elements are not checked here.
            if (itemObj instanceof JSONArray) {
                backupUrls = (JSONArray) itemObj;
            } else {
                backupUrls = null;
            }
            // extra (optional, Object)
            itemObj = apiInvokeInfo.getParam("extra", JSONObject.class);
            if (itemObj instanceof JSONObject) {
                extra = (JSONObject) itemObj;
            } else {
                extra = null;
            }
        }
    }

    /**
     * Static nested, so it needs no handler instance; the private constructor makes create the
     * only way to obtain one.
     */
    public static final class DownloadResultBuilder {
        // Hotfix redirect hook consulted before each method body runs.
        public static ChangeQuickRedirect changeQuickRedirect;

        private final SandboxJsonObject data = new SandboxJsonObject();

        private DownloadResultBuilder() {
        }

        public static DownloadResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16058);
            if (result.isSupported) {
                return (DownloadResultBuilder) result.result;
            }
            return new DownloadResultBuilder();
        }

        /**
         * Stores value under the key data and returns this so calls can chain.
         */
        public DownloadResultBuilder setData(JSONObject value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 16059);
            if (result.isSupported) {
                return (DownloadResultBuilder) result.result;
            }
            data.put("data", value);
            return this;
        }

        /**
         * Returns the builder's own object, not a snapshot, so later setData calls show through a
         * reference obtained earlier.
         */
        public SandboxJsonObject getData() {
            return data;
        }
    }
}
