/*
 * Front end for an asynchronous batch image compression call. handleApi parses the invocation into
 * CompressParams and reports a parse error through callbackData; otherwise it passes the parsed
 * values to the subclass's handleParsedApi. TempFilePathResult builds the success payload, which
 * holds a "tempFilePath" array. Each fail helper delivers its failure straight through
 * callbackData with its own code, so the caller has nothing left to return or send.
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

/**
 * 描述一个Api能力，该Api的方法签名中必须有一个必须的数组属性src(类型为JSONArray），可选的整型属性quality
 * quality默认为80，如果传入的不是Int类型（比如String类型），属性默认为80
 */
public abstract class ImageBatchApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Chain create(), then setTempFilePath(array), then getData(); the setter returns the same
     * instance.
     */
    public static final class TempFilePathResult {
        public static ChangeQuickRedirect changeQuickRedirect;

        private TempFilePathResult() {}

        public static TempFilePathResult create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16035);
            if (result.isSupported) {
                return (TempFilePathResult) result.result;
            }
            return new TempFilePathResult();
        }

        public TempFilePathResult setTempFilePath(JSONArray tempFilePath) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{tempFilePath}, this, changeQuickRedirect, false, 16034);
            if (result.isSupported) {
                return (TempFilePathResult) result.result;
            }
            // The array is stored as given; a second call replaces the earlier "tempFilePath"
            // entry.
            data.put("tempFilePath", tempFilePath);
            return this;
        }

        private final SandboxJsonObject data = new SandboxJsonObject();
        public SandboxJsonObject getData() {
            return data;
        }
    }

    /**
     * quality never produces an error and only src can. So error is null whenever src is a
     * JSONArray, including an empty one.
     */
    public final class CompressParams {
        public final Integer quality;
        public final JSONArray src;
        private ApiCallbackData error;

        public CompressParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object qualityObj = apiInvokeInfo.getParam("quality", Integer.class);
            // Whatever getParam returns that is not an Integer, null included, leaves the default,
            // so a missing quality becomes 80.
            if (qualityObj instanceof Integer) {
                this.quality = (Integer) qualityObj;
            } else {
                this.quality = 80;
            }

            Object srcObj = apiInvokeInfo.getParam("src", JSONArray.class);
            // A missing src gives the "required" error; a value of another type gives the type
            // error naming "JSONArray".
            if (srcObj instanceof JSONArray) {
                this.src = (JSONArray) srcObj;
            } else {
                this.src = null;
                if (srcObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "src");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "src", "JSONArray");
                }
            }
        }
    }

    public ImageBatchApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16039).isSupported) {
            return;
        }
        // Parsing happens before the subclass runs, so handleParsedApi can rely on src being
        // non-null.
        CompressParams params = new CompressParams(apiInvokeInfo);
        if (params.error != null) {
            // Returning right after the error callback keeps the subclass from being invoked on
            // bad input.
            callbackData(params.error);
            return;
        }
        handleParsedApi(params, apiInvokeInfo);
    }

    public abstract void handleParsedApi(CompressParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * 批量压缩过程出现未知错误
     */
    public final void failBatchCompressImages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16036).isSupported) {
            return;
        }
        // The codes here map differently from FileCopyApiHandler's: in this class 21104 is the
        // generic batch failure.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "batch compress images fail", 21104).build());
    }

    /**
     * 文件不存在
     */
    public final void failFileNotFound(String filePath) {
        if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 16037).isSupported) {
            return;
        }
        // Example: failFileNotFound("/tmp/a.png") sends "no such file or directory /tmp/a.png"
        // with code 21101.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory %s", filePath), 21101).build());
    }

    /**
     * 图片解码失败
     */
    public final void failDecodeImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16040).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "decode image fail", 21102).build());
    }

    /**
     * 文件权限不对
     */
    public final void failPermissionDenied(String directory, String fileName) {
        if (PatchProxy.proxy(new Object[]{directory, fileName}, this, changeQuickRedirect, false, 16038).isSupported) {
            return;
        }
        // Example: ("dir", "x.jpg") sends "permission denied, dir x.jpg" with code 21103.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s %s", directory, fileName), 21103).build());
    }
}
