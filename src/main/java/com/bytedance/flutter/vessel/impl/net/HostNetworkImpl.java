/*
 * Turns JSON request descriptions from the bridge into HTTP calls and reports each outcome to an
 * `RCallBack` as a `Map`. `request` and `postMultiPart` read fields from the `JsonObject`, build
 * header lists and bodies, and obtain an `ITTNetApi` through `d_2.a` on `VesselEnvironment`'s base
 * URL. They then pass an `e_2` whose `onResponse` goes through the shared `handleSuccess` and
 * whose `onFailure` builds an error map with `status_code`, `code`, `error_message` and
 * `raw_exception`. File download and upload are handed to a `HostTaskImpl` looked up in
 * `VesselServiceRegistry` on first use and kept in a field.
 */
package com.bytedance.flutter.vessel.impl.net;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;

import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.host.VesselServiceRegistry;
import com.bytedance.flutter.vessel.host.api.network.IHostNetworkService;
import com.bytedance.flutter.vessel.host.api.network.IHostTaskService;
import com.bytedance.flutter.vessel.utils.ByteUtils;
import com.bytedance.flutter.vessel.utils.GsonUtils;
import com.bytedance.frameworks.baselib.network.http.b.c_2;
import com.bytedance.retrofit2.b.a_2;
import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.e_2;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.ae;
import com.bytedance.retrofit2.http.j_2;
import com.bytedance.retrofit2.http.l_2;
import com.bytedance.retrofit2.http.p;
import com.bytedance.retrofit2.http.q;
import com.bytedance.retrofit2.http.t;
import com.bytedance.retrofit2.http.w;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.f_2;
import com.bytedance.retrofit2.mime.g_2;
import com.bytedance.retrofit2.mime.h_2;
import com.bytedance.retrofit2.mime.i_2;
import com.bytedance.retrofit2.v;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.bytedance.ttnet.api.d_2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HostNetworkImpl implements IHostNetworkService {
    /**
     * Passed only when `postMultiPart` builds its API; `request` never reads it, and it stays null
     * with the no-argument constructor.
     */
    public List<a_2> interceptorList;

    public HostNetworkImpl() {
    }

    public HostNetworkImpl(List<a_2> interceptorList) {
        this.interceptorList = interceptorList;
    }

    private static final String METHOD_GET = "GET";

    private static final String KEY_CODE = "code";

    private static final int CODE_SUCCESS = 0;
    /**
     * Evaluates to -1 and goes under "code" in every failure map; success maps from
     * `handleSuccess` carry no "code" key at all.
     */
    private static final int CODE_UNKNOWN_ERROR = CODE_SUCCESS - 1;


    /**
     * Filled on the first download or upload call and reused afterwards; the registry result is
     * cast to `HostTaskImpl`, so any other `IHostTaskService` implementation would throw
     * `ClassCastException` here.
     */
    private HostTaskImpl hostTaskImpl;

    /**
     * Builds the request header list from the "header" field.
     *
     * @param data request description
     * @return the header list paired with the Content-Type value, if any
     */
    private Pair<List<com.bytedance.retrofit2.client.a_2>, String> generateHeader(JsonObject data) {
        // Both results stay null when "header" is absent or JSON null. For example, header
        // {"content-type":"text/plain","X-A":"1"} yields two entries and the content type
        // "text/plain", because the name match ignores case. If several keys match, the last one
        // iterated wins.
        Map<String, String> headers = null;
        String contentType = null;
        List<com.bytedance.retrofit2.client.a_2> headerList = null;
        if (GsonUtils.isNotNull(data.get("header"))) {
            headers = GsonUtils.fromJsonToMap(data.get("header"));
        }
        if (headers != null) {
            headerList = new LinkedList<>();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerList.add(new com.bytedance.retrofit2.client.a_2(entry.getKey(), entry.getValue()));
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                }
            }
        }
        return new Pair<>(headerList, contentType);
    }

    @Override
    public int doDownloadFile(View transContext, JsonObject data) {
        if (hostTaskImpl == null) {
            hostTaskImpl = (HostTaskImpl) VesselServiceRegistry.getService(IHostTaskService.class);
        }
        return hostTaskImpl.doDownloadFile(transContext, data);
    }

    @Override
    public long doUploadFile(View transContext, JsonObject data) {
        if (hostTaskImpl == null) {
            hostTaskImpl = (HostTaskImpl) VesselServiceRegistry.getService(IHostTaskService.class);
        }
        return hostTaskImpl.doUploadFile(transContext, data);
    }

    private void handleSuccess(v<TypedInput> resp, final Calls.RCallBack<Map> callBack) {
        // A header named exactly "Content-Type" is also copied under "content-type", so readers
        // can rely on the lowercase key; a header already spelled in lowercase is stored once, as
        // is. The body is added only when `resp.e()` is an `f_2`, read through its `e()`, so other
        // response bodies are left out of the map.
        Map<String, Object> respMap = new HashMap<>();
        respMap.put("status_code", resp.b());
        if (resp.c() != null) {
            Map<String, String> headerMap = new HashMap<>();
            for (com.bytedance.retrofit2.client.a_2 header : resp.c()) {
                headerMap.put(header.a(), header.b());
                if ("Content-Type".equals(header.a())) {
                    headerMap.put("content-type", header.b());
                }
            }
            respMap.put("headers", headerMap);
        }
        if (resp.e() != null && resp.e() instanceof f_2) {
            respMap.put("body", ((f_2) resp.e()).e());
        }
        callBack.onResult(respMap);
    }

    @Override
    public void request(View transContext, JsonObject data, final Calls.RCallBack<Map> callBack) {
        // Defaults to GET when "method" is absent or JSON null; a given method is upper-cased, so
        // "post" becomes "POST".
        String method = METHOD_GET;
        byte[] body = null;
        if (GsonUtils.isNotNull(data.get("method"))) {
            method = data.get("method").getAsString().toUpperCase();
        }
        if (GsonUtils.isNotNull(data.get("data"))) {
            // "data" holds Base64 text. Without it `body` stays null, no body object is built and
            // null is passed on.
            body = Base64.decode(data.get("data").getAsString(), Base64.DEFAULT);
        }
        // "url" is required: if it is missing, `data.get` returns null and `getAsString` throws
        // before any call is made.
        String url = data.get("url").getAsString();
        //生成Header
        Pair<List<com.bytedance.retrofit2.client.a_2>, String> pairHeader = generateHeader(data);
        List<com.bytedance.retrofit2.client.a_2> headers = pairHeader.first;
        String contentType = pairHeader.second;
        h_2 rest = null;
        if (body != null) {
            // The content type comes from the caller's own Content-Type header, found
            // case-insensitively by `generateHeader`, and is null when none was sent.
            rest = new f_2(contentType, body);
        }
        // Built without `interceptorList`, unlike the API used by `postMultiPart`.
        ITTNetApi api = d_2.a(VesselEnvironment.getBaseApiUrl(), ITTNetApi.class);
        // Both flags default to true when their fields are absent or JSON null.
        boolean needCommonParams = true;
        if (GsonUtils.isNotNull(data.get("needCommonParams"))) {
            needCommonParams = data.get("needCommonParams").getAsBoolean();
        }
        boolean followRedirects = true;
        if (GsonUtils.isNotNull(data.get("followRedirects"))) {
            followRedirects = data.get("followRedirects").getAsBoolean();
        }
        com.bytedance.ttnet.d.d_2 requestOptions = new com.bytedance.ttnet.d.d_2();
        // Any `Throwable` raised while setting `q` is swallowed, so the request still goes out
        // with the options as constructed.
        try {
            requestOptions.q = followRedirects;
        } catch (Throwable ignore) {

        }

        // The upper-cased method, URL, header list (possibly null), body (possibly null), flag and
        // options are passed positionally in the order `doRequest` declares them.
        b_2<TypedInput> resp = api.doRequest(method, url, headers, rest, needCommonParams, requestOptions);
        resp.a(new e_2<TypedInput>() {
            @Override
            public void onResponse(b_2<TypedInput> response, v<TypedInput> resp) {
                handleSuccess(resp, callBack);
            }

            @Override
            public void onFailure(b_2<TypedInput> response, Throwable throwable) {
                // 600 is kept unless the throwable is a `c_2` or the `cronet.b.b_2` type, whose
                // `a()` or `c()` value replaces it; a null throwable keeps 600.
                int status = 600;
                if (throwable instanceof c_2) {
                    status = ((c_2) throwable).a();
                } else if (throwable instanceof com.bytedance.frameworks.baselib.network.http.cronet.b.b_2) {
                    status = ((com.bytedance.frameworks.baselib.network.http.cronet.b.b_2) throwable).c();
                }
                Map<String, Object> respMap = new HashMap<>();
                respMap.put("status_code", status);
                respMap.put(KEY_CODE, CODE_UNKNOWN_ERROR);
                // Falls back to a fixed message only for a null throwable; a non-null throwable
                // with no message yields a null "error_message".
                respMap.put("error_message", throwable != null ? throwable.getLocalizedMessage() : "Unknown error, please check `raw_exception` field for more exception");
                respMap.put("raw_exception", GsonUtils.gson.toJson(throwable));
                // A message containing ERR_TTNET_UNSUPPORTED_REDIRECT marks the map with
                // "is_redirect", so the caller can tell it apart from other failures.
                if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("ERR_TTNET_UNSUPPORTED_REDIRECT")) {
                    respMap.put("is_redirect", true);
                    if (throwable instanceof com.bytedance.frameworks.baselib.network.http.cronet.b.b_2) {
                        // Field `D` of `b()` is parsed as a JSON object into a `Map`; "headers" is
                        // set only when that string is non-empty, and for other throwable types a
                        // redirect map carries no headers.
                        String responseHeader = ((com.bytedance.frameworks.baselib.network.http.cronet.b.b_2) throwable).b().D;
                        if (!TextUtils.isEmpty(responseHeader)) {
                            respMap.put("headers", (Map) GsonUtils.fromJson(responseHeader, Map.class));
                        }
                    }
                }
                callBack.onResult(respMap);
            }
        });
    }

    @Override
    public void postMultiPart(View transContext, JsonObject data, final Calls.RCallBack<Map> callBack) {
        // Each optional field ("header", "queryMap", "stringParts", "binaryParts", "fileParts")
        // stays null when absent or JSON null, and only "url" is required.
        Gson gson = new Gson();
        String url = data.get("url").getAsString();
        Map<String, String> stringHeaders = null;
        if (GsonUtils.isNotNull(data.get("header"))) {
            stringHeaders = gson.fromJson(data.get("header").getAsJsonObject(), new TypeToken<Map<String, String>>() {
            }.getType());
        }
        Map<String, String> params = null;
        if (GsonUtils.isNotNull(data.get("queryMap"))) {
            params = gson.fromJson(data.get("queryMap").getAsJsonObject(), new TypeToken<Map<String, String>>() {
            }.getType());
        }
        List<Map<String, String>> stringParts = null;
        if (GsonUtils.isNotNull(data.get("stringParts"))) {
            stringParts = gson.fromJson(data.get("stringParts").getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
            }.getType());
        }
        List<Map<String, Object>> binaryParts = null;
        if (GsonUtils.isNotNull(data.get("binaryParts"))) {
            // Each binary part's "data" Base64 string is decoded and written back into the same
            // map in place, so the part-building loop below sees bytes rather than text.
            binaryParts = gson.fromJson(data.get("binaryParts").getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
            }.getType());
            for (Map<String, Object> part : binaryParts) {
                String base64 = (String) part.get("data");
                part.put("data", Base64.decode(base64, Base64.DEFAULT));
            }
        }
        List<Map<String, String>> fileParts = null;
        if (GsonUtils.isNotNull(data.get("fileParts"))) {
            fileParts = gson.fromJson(data.get("fileParts").getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
            }.getType());
        }
        // Unlike `generateHeader`, no Content-Type is extracted here; header entries pass through
        // as given.
        List<com.bytedance.retrofit2.client.a_2> headers = null;
        if (stringHeaders != null) {
            headers = new LinkedList<>();
            for (Map.Entry<String, String> entry : stringHeaders.entrySet()) {
                headers.add(new com.bytedance.retrofit2.client.a_2(entry.getKey(), entry.getValue()));
            }
        }
        boolean needCommonParams = true;
        if (GsonUtils.isNotNull(data.get("needCommonParams"))) {
            needCommonParams = data.get("needCommonParams").getAsBoolean();
        }
        // The only API built with `interceptorList`, which may be null when the no-argument
        // constructor was used.
        ITTNetApi api = d_2.a(VesselEnvironment.getBaseApiUrl(), interceptorList, new com.bytedance.retrofit2.f_2.a_2() {
        }).create(ITTNetApi.class);
        // Parts are keyed by their "key" field in a `HashMap`. String parts go in first, then
        // binary, then file, so a later part with the same key replaces an earlier one; for
        // example, a file part keyed "a" overwrites a string part keyed "a".
        Map<String, h_2> partMap = new HashMap<>();
        if (stringParts != null) {
            for (Map<String, String> part : stringParts) {
                partMap.put(part.get("key"), new i_2(part.get("data")));
            }
        }
        if (binaryParts != null) {
            for (Map<String, Object> part : binaryParts) {
                partMap.put((String) part.get("key"),
                        new f_2(
                                (String) part.get("mimeType"), ByteUtils.toArray(part.get("data")),
                                (String) part.get("fileName")));
            }
        }
        if (fileParts != null) {
            for (Map<String, String> part : fileParts) {
                // For file parts, "data" is a file path, wrapped in a `File` with the part's
                // "mimeType".
                partMap.put(part.get("key"),
                        new g_2(part.get("mimeType"), new File(part.get("data"))));
            }
        }
        api.postMultiPart(url, params, headers, partMap, needCommonParams).a(new e_2<TypedInput>() {
            @Override
            public void onResponse(b_2<TypedInput> response, v<TypedInput> resp) {
                handleSuccess(resp, callBack);
            }

            @Override
            public void onFailure(b_2<TypedInput> response, Throwable throwable) {
                // Same status selection and error map as in `request`, but with no redirect
                // detection and no headers.
                int status = 600;
                if (throwable instanceof c_2) {
                    status = ((c_2) throwable).a();
                } else if (throwable instanceof com.bytedance.frameworks.baselib.network.http.cronet.b.b_2) {
                    status = ((com.bytedance.frameworks.baselib.network.http.cronet.b.b_2) throwable).c();
                }
                Map<String, Object> respMap = new HashMap<>();
                respMap.put("status_code", status);
                respMap.put(KEY_CODE, CODE_UNKNOWN_ERROR);
                respMap.put("error_message", throwable != null ? throwable.getLocalizedMessage() : "Unknown error, please check `raw_exception` field for more exception");
                respMap.put("raw_exception", GsonUtils.gson.toJson(throwable));
                callBack.onResult(respMap);
            }
        });
    }


    /**
     * Proxy interface created by `d_2.a`. `doRequest` takes the HTTP method as `methodPath`,
     * matching the "CUSTOM" name in its `j_2` value, with the URL, headers, body, common-parameter
     * flag and options in that order. `postMultiPart` adds a query map and a part map.
     */
    public interface ITTNetApi {

        @j_2(a = "{CUSTOM}")
        b_2<TypedInput> executeNetwork(
                @p(a = "CUSTOM") String methodPath,
                @ae String url,
                @l_2 List<com.bytedance.retrofit2.client.a_2> headers,
                @com.bytedance.retrofit2.http.b_2 h_2 body);

        @j_2(a = "{CUSTOM}")
        b_2<TypedInput> doRequest(
                @p(a = "CUSTOM") String methodPath,
                @ae String url,
                @l_2 List<com.bytedance.retrofit2.client.a_2> headers,
                @com.bytedance.retrofit2.http.b_2 h_2 body,
                @com.bytedance.retrofit2.http.a_2 boolean needCommonParams,
                @com.bytedance.retrofit2.http.d_2 Object options);

        @q
        @t
        b_2<TypedInput> postMultiPart(
                @ae String url,
                @QueryMap Map<String, String> params,
                @l_2 List<com.bytedance.retrofit2.client.a_2> headers,
                @w Map<String, h_2> partMap,
                @com.bytedance.retrofit2.http.a_2 boolean needCommonParams);
    }
}
