/*
 * Connects the plugin's network calls to an HTTP client built through RetrofitUtils and to a file
 * downloader. Every operation answers through the request's ResultCallback with a map. request and
 * upload turn the request's header map into a header list and enqueue an asynchronous call through
 * ITTNetApi. Failures go to handleError and responses go to handleResponse, and both end in
 * sendResult. download resolves a save directory under the app's files directory, refuses paths
 * that leave it, and reports from the downloader's listener. Result maps carry "code" 0 on
 * success, or -1 with "errMsg" on failure.
 */
package com.bytedance.flutter.plugin.network;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.net.base.http.request.BaseRequestContext;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.Method;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.TypedString;
import com.bytedance.ttnet.http.RequestContext;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.ss.android.common.applog.CommonParamsUtil;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import flutter.plugin.api.callback.ResultCallback;
import flutter.plugin.api.network.Network;
import flutter.plugin.api.network.NetworkRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DefaultNetwork implements Network {

    private Context context;

    /**
     * Captured once from the Context at construction; it is the root under which download and
     * getFilePath build their paths.
     */
    private File filesDir;

    public DefaultNetwork(Context context) {
        this.context = context;
        this.filesDir = context.getFilesDir();
    }

    /**
     * Writes into the caller's map rather than copying it, so the map must be mutable. errorMsg is
     * ignored on success and stored under "errMsg" only on failure.
     */
    private void sendResult(final ResultCallback callback, Map result, boolean success, String errorMsg) {
        if (success) {
            result.put("code", 0);
            callback.onResult(result);
        } else {
            result.put("code", -1);
            result.put("errMsg", errorMsg);
            callback.onResult(result);
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * Appending the separator keeps a sibling such as "/data/files2" from matching the base
     * "/data/files". Example: the base "/data/files" and the target "/data/files/../x"
     * canonicalize to "/data/files" and "/data/x", so the result is false. If canonicalization
     * throws IOException, the target counts as outside.
     */
    private static boolean isWithin(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Takes the status from an HttpResponseException and uses 600 for any other throwable,
     * including null. The message falls back to "Unknown error" only when the throwable is null.
     * Because it ends in sendResult with failure, the map also gets code -1 and errMsg.
     */
    private void handleError(Throwable t, final ResultCallback callback) {
        int statusCode;
        if (t instanceof HttpResponseException) {
            HttpResponseException httpError = (HttpResponseException) t;
            statusCode = httpError.getStatusCode();
        } else {
            statusCode = 600;
        }

        Map result = new HashMap();
        result.put("status_code", statusCode);
        result.put("error_message", t != null ? t.getLocalizedMessage() : "Unknown error");

        // For Cronet failures that carry request info, that info's headers field is a JSON string;
        // it is parsed into a map and returned under "headers".
        if (t instanceof CronetIOException) {
            CronetIOException cronetIOException = (CronetIOException) t;
            if (cronetIOException.getRequestInfo() != null) {
                HashMap headers = com.alibaba.fastjson.JSON.parseObject(cronetIOException.getRequestInfo().headers, HashMap.class);
                result.put("headers", headers);
            }
        }
        sendResult(callback, result, false, t != null ? t.getLocalizedMessage() : "Unknown error");
    }

    /**
     * Any response that reaches onResponse is reported as success with code 0, whatever its HTTP
     * status, which is returned separately as "status_code".
     */
    private void handleResponse(Response<TypedInput> response, final ResultCallback callback) {
        Map result = new HashMap();
        result.put("status_code", response.code());
        if (response.headers() != null) {
            Map m = new HashMap();
            List<Header> headers = response.headers();
            // Headers are flattened into a plain map, so when a name repeats, only the last value
            // is kept.
            for (Header header : headers) {
                m.put(header.getName(), header.getValue());
            }
            result.put("headers", m);
        }
        // Only a TypedByteArray body is returned, as raw bytes; any other TypedInput leaves the
        // "body" key absent.
        if (response.body() != null && response.body() instanceof TypedByteArray) {
            result.put("body", ((TypedByteArray)response.body()).getBytes());
        }
        sendResult(callback, result, true, "");
    }

    /**
     * Sends a multipart POST whose query string comes from queryParams. String parts become
     * TypedString, byte parts become TypedByteArray built from mimeType, data and fileName, and
     * file parts become TypedFile read from the path in "data". A null header map sends a null
     * header list.
     */
    @Override
    public void upload(final NetworkRequest data) {
        final ResultCallback callback = data.callback;
        String url = data.url;
        Map<String, String> headers = data.headers;
        List<Header> ttnetHeader = null;
        if (headers != null) {
            ttnetHeader = new LinkedList<>();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                ttnetHeader.add(new Header(entry.getKey(), entry.getValue()));
            }
        }

        Map<String, String> action = data.queryParams;
        List<Map<String, String>> multiMimeType = data.stringParts;
        List<Map<String, Object>> fileBody = data.byteParts;
        List<Map<String, String>> fileBodyWithPath = data.fileParts;
        // A new Retrofit instance and service proxy are built on every upload; none is kept on
        // this object.
        ITTNetApi ttNetApi = RetrofitUtils.createRetrofit("http://api.example", null, new Converter.Factory() {})
                .create(ITTNetApi.class);
        // All three part lists share one map keyed by "key". Because they are filled in order, a
        // file part replaces a byte part with the same key, and a byte part replaces a string
        // part.
        Map<String, TypedOutput> bodyMap = new HashMap<>();
        if (multiMimeType != null) {
            for (Map<String, String> item : multiMimeType) {
                bodyMap.put(item.get("key"), new TypedString(item.get("data")));
            }
        }
        if (fileBody != null) {
            for (Map<String, Object> item : fileBody) {
                bodyMap.put((String) item.get("key"), new TypedByteArray((String) item.get("mimeType"), (byte[]) item.get("data"), (String) item.get("fileName")));
            }
        }
        if (fileBodyWithPath != null) {
            for (Map<String, String> item : fileBodyWithPath) {
                bodyMap.put(item.get("key"), new TypedFile((String) item.get("mimeType"), new File((String)item.get("data"))));
            }
        }

        // The call is enqueued, so this method returns before the upload finishes, and the
        // callback fires later from one of the two handlers.
        Call<TypedInput> postCall = ttNetApi.postMultiPart(url, action, ttnetHeader, bodyMap);
        postCall.enqueue(new Callback<TypedInput>() {
            @Override
            public void onFailure(Call<TypedInput> call, Throwable throwable) {
                handleError(throwable, callback);
            }

            @Override
            public void onResponse(Call<TypedInput> call, Response<TypedInput> wResponse) {
                handleResponse(wResponse, callback);
            }
        });
    }

    /**
     * Downloads url into a directory under filesDir, naming the file with data.fileName.
     */
    @Override
    public void download(final NetworkRequest data) {
        final ResultCallback callback = data.callback;
        String url = data.url;
        String appName = data.fileName;
        String filePath = data.filePath;
        // A null filePath becomes empty, which makes saveDir filesDir itself.
        if (filePath == null) {
            filePath = "";
        }
        File saveDir = new File(filesDir, filePath);
        // Both the directory and, when a name is given, the directory plus the name must
        // canonicalize inside filesDir. Otherwise the method fails at once with "invalid file
        // path" and no download starts. Example: filePath "../other", or a name such as
        // "a/../../x", resolves outside and is rejected.
        if (!isWithin(filesDir, saveDir) || (appName != null && !isWithin(filesDir, new File(saveDir, appName)))) {
            sendResult(callback, new HashMap(), false, "invalid file path");
            return;
        }
        Map<String, String> headers = data.headers;
        List<HttpHeader> ttNetHeader = null;
        if (headers != null) {
            ttNetHeader = new LinkedList<>();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                ttNetHeader.add(new HttpHeader(entry.getKey(), entry.getValue()));
            }
        }
        // One result map is shared by both listener callbacks and filled only when the download
        // ends.
        final Map<String, Object> action = new HashMap<>();
        Downloader.with(context)
                .url(url)
                .name(appName)
                .savePath(saveDir.getAbsolutePath())
                .extraHeaders(ttNetHeader)
                .mainThreadListener(new AbsDownloadListener() {
                    @Override
                    public void onSuccessed(DownloadInfo downloadInfo) {
                        super.onSuccessed(downloadInfo);
                        // On success the downloader's target file path is returned under
                        // "tempFilePath" with code 0.
                        action.put("tempFilePath", downloadInfo.getTargetFilePath());
                        action.put("code", 0);
                        callback.onResult(action);
                    }

                    @Override
                    public void onFailed(DownloadInfo downloadInfo, BaseException e) {
                        super.onFailed(downloadInfo, e);
                        action.put("code", -1);
                        // A null exception still produces a failure result, with the message
                        // "unknown error".
                        action.put("errMsg", e != null ? e.getErrorMessage() : "unknown error");
                        callback.onResult(action);
                    }
                }).download();
    }

    /**
     * Sends a request with any HTTP method and an optional raw body.
     */
    @Override
    public void request(final NetworkRequest data) {
        String method = data.method;
        String url = data.url;
        Map<String, String> headers = data.headers;
        byte[] body = data.body;
        String contentType = null;
        BaseRequestContext metaInfo = null;
        try {
            // A header "xh_followRedirects" set to "false" (any case) is removed from the caller's
            // own header map, so it is never sent. It turns off redirect following through a
            // RequestContext passed as extra info. Any other value stays in the map and is sent as
            // an ordinary header.
            if (headers != null && "false".equalsIgnoreCase(headers.get("xh_followRedirects"))) {
                headers.remove("xh_followRedirects");
                metaInfo = new RequestContext();
                metaInfo.followRedirects = false;
            }
        } catch (Exception e) {
            // ignored, the request is sent anyway
        }

        List<Header> ttNetHeader = null;
        if (headers != null) {
            ttNetHeader = new LinkedList<>();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                ttNetHeader.add(new Header(entry.getKey(), entry.getValue()));
                // The header name is matched without regard to case, and its value becomes the
                // body's mime type. If several keys match, the last one iterated wins; with none,
                // the type stays null.
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                }
            }
        }
        TypedByteArray ttbody = null;
        if (body != null) {
            ttbody = new TypedByteArray(contentType, body);
        }

        // Unlike upload, the service comes from createService, and it is again created anew for
        // each call.
        ITTNetApi api = RetrofitUtils.createService("http://api.example", ITTNetApi.class);
        Call<TypedInput> call = api.executeNetwork(method, url, ttNetHeader, ttbody, metaInfo);
        call.enqueue(new Callback<TypedInput>() {
            @Override
            public void onFailure(Call<TypedInput> call, Throwable throwable) {
                handleError(throwable, data.callback);
            }

            @Override
            public void onResponse(Call<TypedInput> call, Response<TypedInput> wResponse) {
                handleResponse(wResponse, data.callback);
            }
        });
    }

    /**
     * Fills a fresh map through CommonParamsUtil.putCommonParams and always reports it as a
     * success.
     */
    @Override
    public void getCommonParams(NetworkRequest data) {
        Map result = new HashMap();
        CommonParamsUtil.putCommonParams(result, false);
        sendResult(data.callback, result, true, "");
    }

    /**
     * Only builds a path string and never touches the file system. filePath is used as a
     * subdirectory, or as empty when null. Example: fileName "app" and filePath "u1" give filesDir
     * + "/u1/app". A null fileName becomes the literal segment "null" through string
     * concatenation.
     */
    @Override
    public void getFilePath(NetworkRequest data) {
        String appName = data.fileName;
        String userId = data.filePath;
        if (userId == null) {
            userId = "";
        }
        Map result = new HashMap();
        result.put("code", 0);
        result.put("filePath", new File(filesDir, userId + File.separator + appName).getAbsolutePath());
        sendResult(data.callback, result, true, "");
    }

    public interface ITTNetApi {

        @HTTP(method = "{CUSTOM}")
        Call<TypedInput> doRequest(@Method("CUSTOM") String method, @Url String url, @HeaderList List<Header> header, @Body TypedOutput body);

        @HTTP(method = "{CUSTOM}")
        Call<TypedInput> executeNetwork(@Method("CUSTOM") String method, @Url String url, @HeaderList List<Header> header, @Body TypedOutput body, @ExtraInfo Object args);

        @Multipart
        @POST
        Call<TypedInput> postMultiPart(@Url String url, @QueryMap Map<String, String> action,
                                             @HeaderList List<Header> header,
                                             @PartMap  Map<String, TypedOutput> multiPart);
    }
}
