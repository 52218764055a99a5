/*
 * Sends mini-app file uploads as multipart/form-data POST requests over one of two transports. The
 * OkHttp path streams each file through a progress-reporting request body and enqueues a Call. The
 * TTNet path serializes the whole multipart body to bytes on an IO pool thread and hands it to
 * BdpAppNetService. Both paths use headers from processHeader and the timeout from
 * getUploadTimeout, and report through the task's onProgress and onFinish callbacks. In-flight
 * Calls and BdpRequests are held as soft references in static per-task-id maps, so the cancel
 * methods can find them; the success and failure handlers drop those entries.
 */
package com.tt.miniapp.business.net;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.network.BdpAppNetService;
import com.bytedance.bdp.appbase.base.network.BdpMultipart;
import com.bytedance.bdp.appbase.base.network.BdpMultipartBody;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.request.contextservice.UploadService;
import com.bytedance.bdp.appbase.service.protocol.cloud.LiteCloudService;
import com.bytedance.bdp.appbase.service.protocol.file.FileService;
import com.bytedance.bdp.appbase.service.protocol.file.entity.GetFileInfoEntity;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.defaults.network.BdpMediaType;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestOptions;
import com.bytedance.gadget.debug.api.file.report.FileDigestParams;
import com.bytedance.gadget.debug.api.file.report.FileDigestReporter;
import com.tt.miniapp.AppConfig;
import com.tt.miniapp.RefererUtil;
import com.tt.miniapp.debug.RemoteDebugManager;
import com.tt.miniapp.net.NetBus;
import com.tt.miniapp.net.NetCallback;
import com.tt.miniapp.service.netconfig.AppbrandNetConfigService;
import com.tt.miniapp.util.FileUtil;
import com.tt.miniapp.util.MimeTypeUtil;
import com.tt.miniapp.util.UserAgentUtil;
import com.tt.miniapphost.HostLogger;
import com.tt.miniapphost.manager.AppHostManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONObject;

public class UploadServiceImpl extends UploadService {

    /**
     * Task id to OkHttp Call, shared by every instance because it is static; accesses here
     * synchronize on the array itself. A soft reference can be cleared under memory pressure,
     * after which a cancel finds null and does nothing.
     */
    private static SparseArray<SoftReference<Call>> callRefs = new SparseArray<>();
    /**
     * Task id to TTNet request, read by cancelUploadWithTTNet and by the onFail handler to tell a
     * cancel from a failure; unlike callRefs it is used without a lock.
     */
    static SparseArray<SoftReference<BdpRequest>> requestRefs = new SparseArray<>();

    public UploadServiceImpl(BdpAppContext appContext) {
        super(appContext);
    }

    @Override
    protected String getRequestType() {
        // Asks the net config service for this app's configured request type and returns its
        // string value.
        return BdpManager.getInst()
                .getService(AppbrandNetConfigService.class)
                .getTTRequestType(getAppContext().getApplicationContext(), getAppContext().getAppInfo().getAppId()).getValue();
    }

    /**
     * Tells a user cancel from a real failure by asking the Call whether it was cancelled; with a
     * null call (failure before a Call existed) the result is always a network error. The entry is
     * then dropped so a later cancel with the same id cannot reach a finished call.
     */
    private void handleUploadError(final UploadService.UploadTask task, Call call, final int taskId, Throwable throwable) {
        if (call != null && call.isCanceled()) {
            task.getOnFinish().invoke(UploadService.UploadResult.abort(taskId));
        } else {
            task.getOnFinish().invoke(UploadService.UploadResult.network(taskId, throwable));
        }

        if (callRefs != null) {
            synchronized (callRefs) {
                callRefs.remove(taskId);
            }
        }
    }

    /**
     * Falls back to 60000 ms when there is no app config; otherwise the config's uploadFile value
     * is used as is. Callers apply the value in milliseconds to connect, read and write.
     */
    private long getUploadTimeout() {
        long timeoutTime = 60000L;
        AppConfig appConfig = getAppContext().getService(AppConfigManager.class).getAppConfig();
        if(appConfig != null) {
            timeoutTime = appConfig.getNetworkTimeout().uploadFile;
        }
        return timeoutTime;
    }

    /**
     * Builds the TTNet request: string parts first, then file parts, so text fields always precede
     * files in the body. The whole body is materialized in memory, and an IOException while doing
     * so becomes an IllegalStateException for the caller's catch.
     */
    BdpRequest buildMultipartRequest(String url, Map<String, String> headers, BdpMultipart multipart) {
        final BdpMultipartBody.Builder multipartBodyBuilder = new BdpMultipartBody.Builder()
                .setType(BdpMediaType.parse("multipart/form-data"));
        for (Map.Entry<String, String> entry : multipart.getStringPartMap().entrySet()) {
            multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        List<String> filePartNames = multipart.getFilePartNames();
        List<BdpMultipart.FilePart> fileParts = multipart.getFileParts();
        // File part names and file parts are parallel lists paired by index, so they must have
        // equal length.
        for (int i = 0; i < filePartNames.size(); i++) {
            String partName = filePartNames.get(i);
            BdpMultipart.FilePart part = fileParts.get(i);
            multipartBodyBuilder.addFormDataPart(partName, part.getFile().getName(), BdpMultipartBody.create(BdpMediaType.parse(part.getMimeType()), part.getFile()));
        }
        BdpRequest bdpRequest = new BdpRequest();
        bdpRequest.setMethod("POST");
        bdpRequest.setUrl(url);
        BdpMultipartBody bdpMultipartBody = multipartBodyBuilder.build();
        if (headers != null) {
            Iterator iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                bdpRequest.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // This must come after the header copy. processHeader sets a content-type with a fixed
        // boundary, and without this replacement the header boundary would not match the one the
        // body was actually written with, leaving the server unable to split the parts.
        bdpRequest.replaceHeader("Content-Type", "multipart/form-data; boundary=" + bdpMultipartBody.boundary());
        try {
            // Reads every file part fully into a byte array, so memory use grows with file size.
            bdpRequest.setData(bdpMultipartBody.toBytes());
        } catch (IOException e) {
            BdpLogger.e("tma_UploadServiceImpl", e);
            throw new IllegalStateException(e);
        }
        return bdpRequest;
    }

    /**
     * 自定义RequestBody，添加进度回调
     */
    public RequestBody createProgressRequestBody(final MediaType mediaType, final File file, final UploadService.UploadTask task, final int taskId) {
        // Streams the file into the sink in chunks of at most 2048 bytes and reports progress
        // after each chunk.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // The file's size in bytes, also used as the progress total.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);

                    if (source != null) {
                        Buffer buf = new Buffer();
                        long remaining = contentLength();
                        long current = 0;
                        // Each read moves up to 2048 bytes into buf, and sink.write drains exactly
                        // readCount bytes, leaving buf empty for the next read. A 5000-byte file
                        // reads 2048, 2048 and 904 bytes, reporting 40, 81 and 100 percent.
                        for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                            sink.write(buf, readCount);
                            current += readCount;
                            reportProgress(remaining, current, task);
                        }
                    }
                } catch (Exception e) {
                    HostLogger.logE("tma_UploadServiceImpl", e);
                    // Rethrown so OkHttp fails the call and onFailure runs.
                    throw e;
                } finally {
                    if (source != null) {
                        Util.closeQuietly(source);
                    }
                }
            }
        };
    }

    /**
     * Collects the form fields into a BdpMultipart, with a MIME type per File value and toString
     * for everything else. It then builds and sends the request on an IO pool thread, so the
     * in-memory serialization of the files does not block the caller. Any exception inside the
     * runnable, including the IllegalStateException from buildMultipartRequest, is reported as an
     * unknownException result.
     */
    @Override
    protected void uploadWithTTNet(final UploadService.UploadTask task, final Map<String, String> headers, final LinkedHashMap<String, Object> formFields) {
        final BdpMultipart.Builder multipartBuilder = new BdpMultipart.Builder();
        for (String key : formFields.keySet()) {
            Object value = formFields.get(key);
            if (!(value instanceof File)) {
                multipartBuilder.addPart(key, value.toString());
            } else {
                File file = (File) value;
                multipartBuilder.addPart(key, new BdpMultipart.FilePart(file, MimeTypeUtil.getMimeType(file)));
            }
        }

        final BdpMultipart multipart = multipartBuilder.build();
        long timeout = getUploadTimeout();
        final BdpRequestOptions options = new BdpRequestOptions();
        options.connectTimeout = timeout;
        options.writeTimeout = timeout;
        options.readTimeout = timeout;

        BdpPool.execute(BdpTask.TaskType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    final BdpRequest bdpRequest = buildMultipartRequest(task.getUrl(), headers, multipart);
                    bdpRequest.configRequest(options);
                    bdpRequest.setFromSource(BdpRequest.FromSource.upload);

                    // Registered before upload starts, so cancelUploadWithTTNet can find the
                    // request while it is in flight.
                    requestRefs.put(task.getTaskId(), new SoftReference<>(bdpRequest));

                    BdpManager.getInst().getService(BdpAppNetService.class).upload(bdpRequest, new BdpAppNetService.UploadCallBack() {

                        @Override
                        public void onFail(Throwable throwable, int statusCode, String message) {
                            BdpRequest request = null;
                            if (requestRefs.get(task.getTaskId()) != null) {
                                request = requestRefs.get(task.getTaskId()).get();
                            }
                            // cancelUploadWithTTNet clears the cancel executor after cancelling,
                            // so a live request without one is reported as an abort. A request
                            // whose reference is gone or missing, or that still has its executor,
                            // is reported as a network error.
                            if (request != null && request.getCancelExecutor() == null) {
                                task.getOnFinish().invoke(UploadService.UploadResult.abort(task.getTaskId()));
                            } else {
                                task.getOnFinish().invoke(UploadService.UploadResult.network(task.getTaskId(), throwable));
                            }

                            requestRefs.remove(task.getTaskId());
                        }

                        @Override
                        public void onProgress(long total, long current) {
                            reportProgress(total, current, task);
                        }

                        @Override
                        public void onSuccess(int statusCode, String body, String headers) {
                            // A missing body is reported as nullBody instead of success.
                            if (body == null) {
                                HostLogger.logE("tma_UploadServiceImpl", "response.body() == null");
                                task.getOnFinish().invoke(UploadService.UploadResult.nullBody(task.getTaskId()));
                                return;
                            }

                            onUploadSuccess(statusCode, body, headers, task);
                        }
                    });

                } catch (Exception e) {
                    task.getOnFinish().invoke(UploadService.UploadResult.unknownException(task.getTaskId(), e));
                }

            }
        });
    }

    /**
     * Success handler shared by both transports. It builds an "ok" result with the status code,
     * body and headers string, whatever the status code is, and passes the task file path resolved
     * to a real path. The task is notified first; then, for developer requests, the file digest is
     * reported, and the task's entries are removed from both reference maps. Only one map holds
     * the id for a given transport, and removing an absent key is harmless.
     */
    final void onUploadSuccess(int statusCode, String body, String headers, final UploadService.UploadTask task) {
        final String realPath = getAppContext().getService(PathService.class).toRealPath(task.getFilePath());
        final UploadService.UploadResult uploadResult = new UploadService.UploadResult(true, task.getTaskId(), statusCode, realPath, body, null, "ok");
        task.getOnFinish().invoke(uploadResult);
        if (task.getExtraParams().isDeveloperRequest()) {
            // The digest needs a file read, so it runs on a work IO thread instead of the callback
            // thread.
            BdpThreadUtil.runOnWorkIO(new Runnable() {
                @Override
                public void run() {
                    reportUploadedFile(getAppContext(), task.getName(), realPath);
                }
            });
        }
        if (callRefs != null) {
            synchronized (callRefs) {
                callRefs.remove(task.getTaskId());
            }
        }
        if (requestRefs != null) {
            requestRefs.remove(task.getTaskId());
        }
    }

    /**
     * Percent is uploadedBytes*100/totalBytes in long arithmetic, truncated, then cast to int.
     * Multiplying first keeps precision: 1024 of 3000 bytes gives 102400/3000 = 34.
     */
    static void reportProgress(long totalBytes, long uploadedBytes, UploadService.UploadTask task) {
        task.getOnProgress().invoke(new UploadService.UploadState(task.getTaskId(), (int) (uploadedBytes * 100 / totalBytes), uploadedBytes, totalBytes));
    }

    /**
     * Only an existing file is reported. The md5 comes from the first entry FileService returns,
     * and it is sent with the task name. A null or empty list, or a null first entry, sends
     * nothing.
     */
    private void reportUploadedFile(BdpAppContext bdpAppContext, String filename, String filePath) {
        if (FileUtil.exists(filePath)) {
            FileService fileService = bdpAppContext.getService(FileService.class);
            GetFileInfoEntity.Request request = new GetFileInfoEntity.Request(
                    filePath,
                    GetFileInfoEntity.FileType.FILE,
                    "md5"
            );
            List<GetFileInfoEntity.FileInfo> list = fileService.getFileInfo(request).getFileInfoList();
            if (list != null && list.size() != 0) {
                GetFileInfoEntity.FileInfo fileInfo = list.get(0);
                if (fileInfo == null) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("md5", fileInfo.digest);
                params.put("name", filename);
                new FileDigestReporter(bdpAppContext)
                        .setParams(new FileDigestParams(params))
                        .send();
            }
        }
    }

    @Override
    protected void cancelUploadWithOkHttp(int taskId) {
        // Cancelling makes OkHttp fail the call; onFailure then reaches handleUploadError, which
        // sees isCanceled, reports an abort and removes the entry. This method itself leaves the
        // entry in place.
        synchronized (callRefs) {
            if (callRefs != null && callRefs.get(taskId) != null) {
                Call call = callRefs.get(taskId).get();
                if (call != null) {
                    call.cancel();
                }
            }
        }
    }

    @Override
    protected void cancelUploadWithTTNet(int taskId) {
        // A cleared or missing reference means there is nothing to cancel.
        if (requestRefs != null && requestRefs.get(taskId) != null) {
            BdpRequest bdpRequest = requestRefs.get(taskId).get();
            if (bdpRequest != null) {
                bdpRequest.cancel();
                // Clearing the cancel executor is the marker the onFail handler reads to report an
                // abort instead of a network error.
                bdpRequest.removeCancelExecutor();
            }
        }
    }

    /**
     * Builds the body on the calling thread, then enqueues the Call. File parts are gathered in a
     * list and appended after every string part, so text fields precede files whatever the order
     * of formFields.
     */
    @Override
    protected void uploadWithOkHttp(final UploadService.UploadTask task, final Map<String, String> headers, final LinkedHashMap<String, Object> formFields) {
        String url = task.getUrl();
        final int taskId = task.getTaskId();
        try {
            final MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (String key : formFields.keySet()) {
                Object v = formFields.get(key);
                if (!(v instanceof File)) {
                    multipartBuilder.addFormDataPart(key, v.toString());
                } else {
                    File file = (File) v;
                    MediaType fileType = MediaType.parse(MimeTypeUtil.getMimeType(file));
                    MultipartBody.Part part = MultipartBody.Part.createFormData(key, file.getName(), createProgressRequestBody(fileType, file, task, task.getTaskId()));
                    parts.add(part);
                }
            }

            if (!parts.isEmpty()) {
                for (int i = 0; i < parts.size(); i++) {
                    multipartBuilder.addPart(parts.get(i));
                }
            }

            MultipartBody multiBody = multipartBuilder.build();
            final Request.Builder requestBuilder = new Request.Builder()
                    .url(url);
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
            Request request = requestBuilder.post(multiBody).build();

            long timeoutTime = getUploadTimeout();
            // newBuilder derives a client that shares the NetBus client's setup but carries this
            // task's timeouts, leaving the shared client unchanged.
            OkHttpClient client = getAppContext().getService(NetBus.class).getOkHttpClient();
            client = client.newBuilder()
                    .connectTimeout(timeoutTime, TimeUnit.MILLISECONDS)
                    .readTimeout(timeoutTime, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeoutTime, TimeUnit.MILLISECONDS)
                    .build();

            Call call = client.newCall(request);

            // Stored before enqueue; cancelUploadWithOkHttp looks the call up here by task id.
            synchronized (callRefs) {
                callRefs.put(taskId, new SoftReference<>(call));
            }

            call.enqueue(new NetCallback() {

                @Override
                public void handleResponse(Call call, Response response) throws IOException {
                    if (response.body() == null) {
                        HostLogger.logE("tma_UploadServiceImpl", "response.body() == null");
                        task.getOnFinish().invoke(UploadService.UploadResult.nullBody(taskId));
                        return;
                    }

                    // string() reads the whole response body into memory; the body can be consumed
                    // only once.
                    String body = response.body().string();
                    Headers okHeaders = response.headers();
                    // Headers are flattened into a JSON object. put replaces existing keys, so for
                    // a repeated name such as two Set-Cookie headers only the last value survives.
                    JSONObject headers = new JSONObject();
                    if (okHeaders != null && okHeaders.size() > 0) {
                        try {
                            for (int i = 0, size = okHeaders.size(); i < size; i++) {
                                String headerField = okHeaders.name(i);
                                headers.put(headerField, okHeaders.value(i));
                            }
                        } catch (Exception e) {
                            HostLogger.printStackTrace(6, "tma_UploadServiceImpl", e.getStackTrace());
                        }
                    }

                    // Non-2xx responses also go to the success handler; the status code is passed
                    // along for the caller to judge.
                    onUploadSuccess(response.code(), body, headers.toString(), task);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    HostLogger.logE("tma_UploadServiceImpl", "onFailure ", Log.getStackTraceString(e));
                    handleUploadError(task, call, taskId, e);
                }
            });

        } catch (Exception e) {
            // Errors before a Call exists, such as a malformed URL rejected by Request.Builder,
            // reach handleUploadError with a null call and are reported as a network error.
            HostLogger.logE("tma_UploadServiceImpl", e);
            handleUploadError(task, null, taskId, e);
        }
    }


    /**
     * Builds the final header map in stages. It turns the task's JSON header into a map, merges
     * lite cloud headers if requested, and copies entries while dropping caller-supplied
     * User-Agent, Referer and content-type. It may join the host webview cookie into the Cookie
     * header, then sets its own User-Agent, referer and content-type values. A JSON conversion
     * error keeps whatever entries were copied before it.
     */
    @Override
    protected Map<String, String> processHeader(UploadTask task) {
        Map headerMap = null;
        if (task.getHeader() != null) {
            headerMap = new HashMap();
            try {
                JSONObject headers = task.getHeader();
                Iterator it = headers.keys();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    String value = headers.optString(name);
                    headerMap.put(name, value);
                }
            } catch (Exception e) {
                //此处对header转map失败，不影响流程
                HostLogger.printStackTrace(6, "tma_UploadServiceImpl", e.getStackTrace());
            }
        }

        if (task.getExtraParams().getUseCloud()) {
            LiteCloudService liteCloud = getAppContext().getService(LiteCloudService.class);
            if (liteCloud != null) {
                Map<String, String> liteCloudRequestHeaders = liteCloud.getRequestHeader();
                if (headerMap == null) {
                    headerMap = new HashMap();
                }
                // Cloud headers are added last and overwrite task headers with exactly the same
                // key; matching is case-sensitive here.
                headerMap.putAll(liteCloudRequestHeaders);
            }
        }

        Set<Map.Entry<String, String>> header = null;
        if (headerMap != null && headerMap.size() > 0) {
            header = headerMap.entrySet();
        } else {
            header = new HashSet<>();
        }


        boolean hasSetCookie = false;
        boolean isInnerApp = getAppContext().getAppInfo().isInnerApp();
        boolean isWhiteListUrl = NetBus.isWhiteUrl(task.getUrl());
        boolean canAppendCookie = task.getExtraParams().getAppendHostCookie();

        Map<String, String> headers = new HashMap<>();

        for (Iterator<Map.Entry<String, String>> it2 = header.iterator(); it2.hasNext(); ) {
            Map.Entry<String, String> key = it2.next();
            String name = key.getKey();
            // The webview cookie is appended only for an inner app, a whitelisted URL and a task
            // that allows it, joined with ";": "a=1" plus "b=2" gives "a=1;b=2". If any condition
            // fails or the cookie is empty, the caller's Cookie is kept unchanged.
            if (name.equalsIgnoreCase("Cookie")) {
                hasSetCookie = true;
                if (isInnerApp && isWhiteListUrl && canAppendCookie) {
                    String webviewCookie = AppHostManager.getWebviewCookie();
                    if (!TextUtils.isEmpty(webviewCookie)) {
                        String prevCookie = key.getValue();
                        String fixCookie = prevCookie + ";" + webviewCookie;
                        headers.put(name, fixCookie);
                        continue;
                    }
                }
            }

            // Dropped here, case-insensitively, because fixed values are set after the loop.
            if (name.equalsIgnoreCase("User-Agent")) {
                continue;
            }
            if (name.equalsIgnoreCase("Referer")) {
                continue;
            }
            if (name.equalsIgnoreCase("content-type")) {
                continue;
            }
            headers.put(key.getKey(), key.getValue());
        }


        // With no caller Cookie, the webview cookie is sent alone under the same three conditions.
        if (!hasSetCookie) {
            if (isInnerApp && isWhiteListUrl && canAppendCookie) {
                String webviewCookie = AppHostManager.getWebviewCookie();
                if (!TextUtils.isEmpty(webviewCookie)) {
                    headers.put("Cookie", webviewCookie);
                }
            }
        }

        // These three are always set. The content-type uses a fixed boundary; the TTNet path
        // replaces it with the body's real boundary in buildMultipartRequest.
        headers.put("User-Agent", UserAgentUtil.getUserAgent());
        headers.put("referer", RefererUtil.getReferer(getAppContext().getAppInfo()));
        headers.put("content-type", "multipart/form-data; boundary=TMAMultipartBoundary");

        // While remote debugging is on, the request carries a remoteDebug header with the value
        // upload.
        if (getAppContext().getService(RemoteDebugManager.class).isRemoteDebug()) {
            headers.put("remoteDebug", "upload");
        }

        return headers;
    }

}
