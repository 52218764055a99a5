/*
 * Builds GET, JSON POST, form-urlencoded POST and multipart POST requests and sends them through
 * the BdpNetworkService that BdpManager returns. Each call either blocks and returns a
 * BdpResponse, or runs on an IO BdpTask and reports to a BdpResponseListener. Each builder
 * overload fills a BdpRequest with method, URL, caller headers, a fixed Content-Type, optional
 * options, source and schema info, then passes it to one of the two request methods. Those two
 * request methods also hand each response to BdpNetworkEventHelper for monitoring. Multipart
 * bodies are encoded to bytes up front by convertMultiPart, and if encoding fails the caller gets
 * a code -1 response and nothing is sent. Most methods first call PatchProxy.proxy and, when its
 * result reports isSupported, return that result without running their own body.
 */
package com.bytedance.bdp.appbase.base.network;

import android.content.Context;

import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.network.BdpMultipart.FilePart;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpMediaType;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest.FromSource;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestOptions;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseListener;
import com.bytedance.bdp.serviceapi.defaults.network.BdpWsClient;
import com.bytedance.bdp.serviceapi.defaults.network.BdpWsClient.OnStateChangeListener;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import kotlin.text.Charsets;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * Keeps no per-instance state, so one instance can serve any number of calls; each call builds and
 * owns its own BdpRequest.
 */
public class BdpAppNetServiceImpl implements BdpAppNetService {
    /**
     * Log tag shared by the log call in queryEscape's catch block and the encode-failure log in
     * convertMultiPart.
     */
    private static final String TAG = "BdpAppNetServiceImpl";
    /**
     * Static hook field passed to the PatchProxy.proxy call that opens this class's guarded
     * methods; the IO runnable in the listener form of request declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Decodes s and then encodes it, both as UTF-8. For example, "a b" and "a%20b" both end as
     * "a+b", and "x=1&y" becomes "x%3D1%26y", so a key or value can never split the form body.
     */
    private String queryEscape(String s) {
        // When the proxy result reports isSupported, its result is returned in place of the body;
        // the same guard opens most methods below and is not described again.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 11292);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            // Decode first so that already escaped input is not escaped twice.
            return URLEncoder.encode(URLDecoder.decode(s, Charsets.UTF_8.name()), Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch is not expected to
            // run; if it does, s goes into the body unescaped after the log call.
            BdpManager.getInst().getService(BdpLogService.class).e(TAG, "encode post k,v error");
            return s;
        }
    }

    /**
     * Hands the listener straight to the network service's WebSocket client factory. Unlike
     * request, nothing is sent to BdpNetworkEventHelper here.
     */
    public BdpWsClient createWsClient(OnStateChangeListener onStateChangeListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{onStateChangeListener}, this, changeQuickRedirect, false, 11288);
        if (proxy.isSupported) {
            return (BdpWsClient) proxy.result;
        }
        return BdpManager.getInst().getService(BdpNetworkService.class).createWsClient(onStateChangeListener);
    }

    /**
     * Joins the entries as key=value pairs separated by "&", escaping each side with queryEscape,
     * in the map's own iteration order. For example, an ordered map {q: "a b", n: "1"} gives
     * "q=a+b&n=1". A null or empty map gives "", so the POST body is zero bytes.
     */
    private String encodeParams(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 11297);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Entry<String, String> entry : map.entrySet()) {
            // The length is nonzero after the first pair, because '=' is always appended even for
            // an empty key and value, so "&" only goes between pairs.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(queryEscape(entry.getKey()));
            sb.append('=');
            sb.append(queryEscape(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * Blocking form: waits for the network service, then reports the request, the response and its
     * network metric for monitoring on the calling thread, before the caller sees the response.
     */
    public BdpResponse request(Context context, BdpRequest request) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, request}, this, changeQuickRedirect, false, 11295);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpResponse response = BdpManager.getInst().getService(BdpNetworkService.class).request(context, request);
        BdpNetworkEventHelper.INSTANCE.mpNetMonitor(request, response, response.getNetworkMetric());
        return response;
    }

    /**
     * Passes the request and callback straight through to the network service; unlike request,
     * nothing is reported to BdpNetworkEventHelper here.
     */
    public void upload(Context context, BdpRequest request, UploadCallBack uploadCallBack) {
        if (!PatchProxy.proxy(new Object[]{context, request, uploadCallBack}, this, changeQuickRedirect, false, 11284).isSupported) {
            BdpManager.getInst().getService(BdpNetworkService.class).upload(context, request, uploadCallBack);
        }
    }

    /**
     * Returns at once. An IO-thread BdpTask performs the blocking request, passes the response to
     * the listener when one was given, and then reports monitoring.
     */
    public void request(final Context context, final BdpRequest request, final BdpResponseListener bdpResponseListener) {
        if (!PatchProxy.proxy(new Object[]{context, request, bdpResponseListener}, this, changeQuickRedirect, false, 11281).isSupported) {
            new BdpTask.Builder().onIO().runnable(new Runnable() {
                // The runnable's own static hook field, separate from the outer class's, read by
                // the guard at the start of run.
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    // If this guard reports isSupported, nothing is sent, the listener is not
                    // called and no monitoring event is reported.
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11276).isSupported) {
                        return;
                    }
                    BdpResponse response = BdpManager.getInst().getService(BdpNetworkService.class).request(context, request);
                    // A null listener is allowed: the request is still sent and monitored, and the
                    // response is simply dropped.
                    if (bdpResponseListener != null) {
                        bdpResponseListener.onResponse(response);
                    }
                    // Runs after onResponse returns, so an exception thrown by the listener ends
                    // run before monitoring is reported.
                    BdpNetworkEventHelper.INSTANCE.mpNetMonitor(request, response, response.getNetworkMetric());
                }
            }).start();
        }
    }

    /**
     * Turns a BdpMultipart into a POST request whose body is fully encoded to bytes here, before
     * sending. A part that cannot be read throws, and nothing is sent.
     */
    private BdpRequest convertMultiPart(String url, Map<String, String> map, BdpMultipart bdpMultipart) throws IOException {
        int i;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, map, bdpMultipart}, this, changeQuickRedirect, false, 11278);
        if (proxy.isSupported) {
            return (BdpRequest) proxy.result;
        }
        // Text fields are added first, in the iteration order of the multipart's string map, and
        // file parts follow in the order they were added.
        BdpMultipartBody.Builder bodyBuilder = new BdpMultipartBody.Builder().setType(BdpMediaType.parse("multipart/form-data"));
        for (Entry<String, String> entry : bdpMultipart.getStringPartMap().entrySet()) {
            bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        List<String> filePartNames = bdpMultipart.getFilePartNames();
        List<FilePart> fileParts = bdpMultipart.getFileParts();
        // filePartNames and fileParts are parallel lists read by the same index;
        // BdpMultipart.Builder appends to both in one call, so their sizes match.
        for (i = 0; i < filePartNames.size(); i++) {
            String partName = filePartNames.get(i);
            FilePart filePart = fileParts.get(i);
            // The filename sent is the last element of the file's path, from File.getName, and the
            // part's media type is parsed from the FilePart's MIME type string.
            bodyBuilder.addFormDataPart(partName, filePart.getFile().getName(), BdpRequestBody.create(BdpMediaType.parse(filePart.getMimeType()), filePart.getFile()));
        }
        BdpRequest bdpRequest = new BdpRequest();
        bdpRequest.setMethod("POST");
        bdpRequest.setUrl(url);
        BdpMultipartBody body = bodyBuilder.build();
        // Caller headers are optional; a null map adds none, and the request still gets its
        // Content-Type below.
        if (map != null) {
            for (Entry<String, String> entry2 : map.entrySet()) {
                bdpRequest.addHeader(entry2.getKey(), entry2.getValue());
            }
        }
        // The Content-Type must carry the exact boundary of this built body, e.g.
        // "multipart/form-data; boundary=" + body.boundary(). It is set after the caller's
        // headers.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("multipart/form-data; boundary=");
        stringBuilder.append(body.boundary());
        bdpRequest.replaceHeader("Content-Type", stringBuilder.toString());
        // If encoding fails, the error is logged and thrown to the caller, which answers it as a
        // failed request.
        try {
            bdpRequest.setData(body.toBytes());
        } catch (IOException e) {
            BdpLogger.e(TAG, e);
            throw e;
        }
        return bdpRequest;
    }

    /**
     * The answer to a request whose body could not be encoded, as the network service answers a
     * request that failed: code -1 and the exception.
     */
    private BdpResponse encodeFailure(IOException e) {
        BdpResponse response = new BdpResponse();
        response.setCode(-1);
        // Class.toString adds the "class " prefix. For example, a FileNotFoundException with
        // message "x" gives "class java.io.FileNotFoundException:x,-1".
        response.setMessage(e.getClass() + ":" + e.getMessage() + ",-1");
        response.setThrowable(e);
        return response;
    }

    /**
     * The listener forms' conversion: a body that cannot be encoded is answered to the listener
     * as a failure, and null comes back.
     */
    private BdpRequest convertMultiPart(String url, Map<String, String> map, BdpMultipart bdpMultipart, BdpResponseListener bdpResponseListener) {
        try {
            return convertMultiPart(url, map, bdpMultipart);
        } catch (IOException e) {
            // With a null listener the failure reaches no one beyond convertMultiPart's log. In
            // both cases the caller must stop when it gets null.
            if (bdpResponseListener != null) {
                bdpResponseListener.onResponse(encodeFailure(e));
            }
            return null;
        }
    }

    /**
     * Blocking GET with no body: the caller's map becomes the request's headers, and sending,
     * response and monitoring all go through the blocking request.
     */
    public BdpResponse get(Context context, String str, Map<String, String> map, FromSource fromSource, SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, map, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11282);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpRequest bdpRequest = new BdpRequest();
        bdpRequest.setMethod("GET");
        bdpRequest.setUrl(str);
        bdpRequest.setHeaders(map);
        bdpRequest.setFromSource(fromSource);
        bdpRequest.setSchemaInfo(schemaInfo);
        return request(context, bdpRequest);
    }

    /**
     * When encoding fails, the -1 response comes back without contacting the network service or
     * the monitor. Otherwise source and schema info are set on the converted request before it is
     * sent.
     */
    public BdpResponse postMultipart(Context context, String str, Map<String, String> map, BdpMultipart bdpMultipart, FromSource fromSource, SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, map, bdpMultipart, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11287);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpRequest multipartRequest;
        try {
            multipartRequest = convertMultiPart(str, map, bdpMultipart);
        } catch (IOException e) {
            return encodeFailure(e);
        }
        multipartRequest.setFromSource(fromSource);
        multipartRequest.setSchemaInfo(schemaInfo);
        return request(context, multipartRequest);
    }

    /**
     * Same as the plain GET, except configRequest is applied to the options after the URL and
     * headers are in place.
     */
    public BdpResponse get(Context context, String str, Map<String, String> map, BdpRequestOptions bdpRequestOptions, FromSource fromSource, SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, map, bdpRequestOptions, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11285);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpRequest bdpRequest = new BdpRequest();
        bdpRequest.setMethod("GET");
        bdpRequest.setUrl(str);
        bdpRequest.setHeaders(map);
        bdpRequest.configRequest(bdpRequestOptions);
        bdpRequest.setFromSource(fromSource);
        bdpRequest.setSchemaInfo(schemaInfo);
        return request(context, bdpRequest);
    }

    /**
     * The caller's headers are set first and the JSON Content-Type is added after them. The body
     * is the JSON text's String.getBytes(), which uses the platform default charset.
     */
    public BdpResponse postJSON(Context context, String str, Map<String, String> map, JSONObject jSONObject, FromSource fromSource, SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, map, jSONObject, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11277);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpRequest bdpRequest = new BdpRequest();
        bdpRequest.setMethod("POST");
        bdpRequest.setUrl(str);
        bdpRequest.setHeaders(map);
        bdpRequest.addHeader("Content-Type", "application/json");
        // A null JSONObject is sent as an empty object, so the body is the two bytes of "{}".
        if (jSONObject == null) {
            bdpRequest.setData(new JSONObject().toString().getBytes());
        } else {
            bdpRequest.setData(jSONObject.toString().getBytes());
        }
        bdpRequest.setFromSource(fromSource);
        bdpRequest.setSchemaInfo(schemaInfo);
        return request(context, bdpRequest);
    }

    /**
     * map holds the headers and map2 the form fields, so map2 {a: "1"} sends the body "a=1". A
     * null map2 sends an empty body.
     */
    public BdpResponse postUrlEncoded(Context context, String str, Map<String, String> map, Map<String, String> map2, FromSource fromSource, SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, map, map2, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11298);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpRequest bdpRequest = new BdpRequest();
        bdpRequest.setMethod("POST");
        bdpRequest.setUrl(str);
        bdpRequest.setHeaders(map);
        bdpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        bdpRequest.setData(encodeParams(map2).getBytes());
        bdpRequest.setFromSource(fromSource);
        bdpRequest.setSchemaInfo(schemaInfo);
        return request(context, bdpRequest);
    }

    /**
     * Builds the same GET as the blocking form but passes it to the listener form of request, so
     * the call returns before any network work.
     */
    public void get(Context context, String str, Map<String, String> map, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo) {
        if (!PatchProxy.proxy(new Object[]{context, str, map, bdpResponseListener, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11289).isSupported) {
            BdpRequest bdpRequest = new BdpRequest();
            bdpRequest.setMethod("GET");
            bdpRequest.setUrl(str);
            bdpRequest.setHeaders(map);
            bdpRequest.setFromSource(fromSource);
            bdpRequest.setSchemaInfo(schemaInfo);
            request(context, bdpRequest, bdpResponseListener);
        }
    }

    /**
     * Options are applied after conversion, so configRequest acts on a request that already has
     * its multipart Content-Type header and encoded body.
     */
    public BdpResponse postMultipart(Context context, String str, Map<String, String> map, BdpMultipart bdpMultipart, BdpRequestOptions bdpRequestOptions, FromSource fromSource, SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, map, bdpMultipart, bdpRequestOptions, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11296);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpRequest multipartRequest;
        try {
            multipartRequest = convertMultiPart(str, map, bdpMultipart);
        } catch (IOException e) {
            return encodeFailure(e);
        }
        multipartRequest.configRequest(bdpRequestOptions);
        multipartRequest.setFromSource(fromSource);
        multipartRequest.setSchemaInfo(schemaInfo);
        return request(context, multipartRequest);
    }

    /**
     * Listener form of the GET with options: configRequest runs on the calling thread, and only
     * the send runs on the IO task.
     */
    public void get(Context context, String str, Map<String, String> map, BdpRequestOptions bdpRequestOptions, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo) {
        if (!PatchProxy.proxy(new Object[]{context, str, map, bdpRequestOptions, bdpResponseListener, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11290).isSupported) {
            BdpRequest bdpRequest = new BdpRequest();
            bdpRequest.setMethod("GET");
            bdpRequest.setUrl(str);
            bdpRequest.setHeaders(map);
            bdpRequest.configRequest(bdpRequestOptions);
            bdpRequest.setFromSource(fromSource);
            bdpRequest.setSchemaInfo(schemaInfo);
            request(context, bdpRequest, bdpResponseListener);
        }
    }

    /**
     * configRequest runs after the JSON Content-Type is added and before the body bytes are set.
     */
    public BdpResponse postJSON(Context context, String str, Map<String, String> map, JSONObject jSONObject, BdpRequestOptions bdpRequestOptions, FromSource fromSource, SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, map, jSONObject, bdpRequestOptions, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11279);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpRequest bdpRequest = new BdpRequest();
        bdpRequest.setMethod("POST");
        bdpRequest.setUrl(str);
        bdpRequest.setHeaders(map);
        bdpRequest.addHeader("Content-Type", "application/json");
        bdpRequest.configRequest(bdpRequestOptions);
        if (jSONObject == null) {
            bdpRequest.setData(new JSONObject().toString().getBytes());
        } else {
            bdpRequest.setData(jSONObject.toString().getBytes());
        }
        bdpRequest.setFromSource(fromSource);
        bdpRequest.setSchemaInfo(schemaInfo);
        return request(context, bdpRequest);
    }

    /**
     * As in the plain form, map2 is encoded by encodeParams, and configRequest runs after the form
     * Content-Type is added and before the body is set.
     */
    public BdpResponse postUrlEncoded(Context context, String str, Map<String, String> map, Map<String, String> map2, BdpRequestOptions bdpRequestOptions, FromSource fromSource, SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, map, map2, bdpRequestOptions, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11299);
        if (proxy.isSupported) {
            return (BdpResponse) proxy.result;
        }
        BdpRequest bdpRequest = new BdpRequest();
        bdpRequest.setMethod("POST");
        bdpRequest.setUrl(str);
        bdpRequest.setHeaders(map);
        bdpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        bdpRequest.configRequest(bdpRequestOptions);
        bdpRequest.setData(encodeParams(map2).getBytes());
        bdpRequest.setFromSource(fromSource);
        bdpRequest.setSchemaInfo(schemaInfo);
        return request(context, bdpRequest);
    }

    /**
     * Listener form of multipart POST. The body is encoded on the calling thread before the task
     * starts; a body that cannot be encoded is answered there, as a failure.
     */
    public void postMultipart(Context context, String str, Map<String, String> map, BdpMultipart bdpMultipart, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo) {
        if (!PatchProxy.proxy(new Object[]{context, str, map, bdpMultipart, bdpResponseListener, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11293).isSupported) {
            BdpRequest multipartRequest = convertMultiPart(str, map, bdpMultipart, bdpResponseListener);
            // Null means the failure was already passed to the listener, or dropped when there is
            // no listener, so nothing is sent and nothing is monitored.
            if (multipartRequest == null) {
                return;
            }
            multipartRequest.setFromSource(fromSource);
            multipartRequest.setSchemaInfo(schemaInfo);
            request(context, multipartRequest, bdpResponseListener);
        }
    }

    /**
     * Listener form of postJSON; the body is built on the calling thread, and only sending, the
     * listener call and monitoring run on the IO task.
     */
    public void postJSON(Context context, String str, Map<String, String> map, JSONObject jSONObject, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo) {
        if (!PatchProxy.proxy(new Object[]{context, str, map, jSONObject, bdpResponseListener, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11286).isSupported) {
            BdpRequest bdpRequest = new BdpRequest();
            bdpRequest.setMethod("POST");
            bdpRequest.setUrl(str);
            bdpRequest.setHeaders(map);
            bdpRequest.addHeader("Content-Type", "application/json");
            if (jSONObject == null) {
                bdpRequest.setData(new JSONObject().toString().getBytes());
            } else {
                bdpRequest.setData(jSONObject.toString().getBytes());
            }
            bdpRequest.setFromSource(fromSource);
            bdpRequest.setSchemaInfo(schemaInfo);
            request(context, bdpRequest, bdpResponseListener);
        }
    }

    /**
     * Listener form of postUrlEncoded; the form body is encoded by encodeParams on the calling
     * thread before the task starts.
     */
    public void postUrlEncoded(Context context, String str, Map<String, String> map, Map<String, String> map2, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo) {
        if (!PatchProxy.proxy(new Object[]{context, str, map, map2, bdpResponseListener, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11283).isSupported) {
            BdpRequest bdpRequest = new BdpRequest();
            bdpRequest.setMethod("POST");
            bdpRequest.setUrl(str);
            bdpRequest.setHeaders(map);
            bdpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
            bdpRequest.setData(encodeParams(map2).getBytes());
            bdpRequest.setFromSource(fromSource);
            bdpRequest.setSchemaInfo(schemaInfo);
            request(context, bdpRequest, bdpResponseListener);
        }
    }

    public void postMultipart(Context context, String str, Map<String, String> map, BdpMultipart bdpMultipart, BdpRequestOptions bdpRequestOptions, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo) {
        if (!PatchProxy.proxy(new Object[]{context, str, map, bdpMultipart, bdpRequestOptions, bdpResponseListener, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11294).isSupported) {
            // Conversion, and any failure response, happen on the calling thread; only a
            // successfully built request reaches the IO task.
            BdpRequest multipartRequest = convertMultiPart(str, map, bdpMultipart, bdpResponseListener);
            if (multipartRequest == null) {
                return;
            }
            multipartRequest.configRequest(bdpRequestOptions);
            multipartRequest.setFromSource(fromSource);
            multipartRequest.setSchemaInfo(schemaInfo);
            request(context, multipartRequest, bdpResponseListener);
        }
    }

    /**
     * Same request as the blocking postJSON with options, handed to the listener form of request.
     */
    public void postJSON(Context context, String str, Map<String, String> map, JSONObject jSONObject, BdpRequestOptions bdpRequestOptions, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo) {
        if (!PatchProxy.proxy(new Object[]{context, str, map, jSONObject, bdpRequestOptions, bdpResponseListener, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11291).isSupported) {
            BdpRequest bdpRequest = new BdpRequest();
            bdpRequest.setMethod("POST");
            bdpRequest.setUrl(str);
            bdpRequest.setHeaders(map);
            bdpRequest.addHeader("Content-Type", "application/json");
            bdpRequest.configRequest(bdpRequestOptions);
            if (jSONObject == null) {
                bdpRequest.setData(new JSONObject().toString().getBytes());
            } else {
                bdpRequest.setData(jSONObject.toString().getBytes());
            }
            bdpRequest.setFromSource(fromSource);
            bdpRequest.setSchemaInfo(schemaInfo);
            request(context, bdpRequest, bdpResponseListener);
        }
    }

    /**
     * Same request as the blocking postUrlEncoded with options, handed to the listener form of
     * request.
     */
    public void postUrlEncoded(Context context, String str, Map<String, String> map, Map<String, String> map2, BdpRequestOptions bdpRequestOptions, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo) {
        if (!PatchProxy.proxy(new Object[]{context, str, map, map2, bdpRequestOptions, bdpResponseListener, fromSource, schemaInfo}, this, changeQuickRedirect, false, 11280).isSupported) {
            BdpRequest bdpRequest = new BdpRequest();
            bdpRequest.setMethod("POST");
            bdpRequest.setUrl(str);
            bdpRequest.setHeaders(map);
            bdpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
            bdpRequest.configRequest(bdpRequestOptions);
            bdpRequest.setData(encodeParams(map2).getBytes());
            bdpRequest.setFromSource(fromSource);
            bdpRequest.setSchemaInfo(schemaInfo);
            request(context, bdpRequest, bdpResponseListener);
        }
    }
}
