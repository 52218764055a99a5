/*
 * Adapts the TTNet network stack to BdpNetworkService: synchronous requests, background requests,
 * uploads with progress, host network calls and websocket clients. Most methods first offer their
 * arguments to PatchProxy.proxy and return the proxied result whenever isSupported is true, so the
 * body below each check runs only when no replacement applies. request and upload share one path.
 * j_2.a splits the URL into a base, a path and a query map, the headers become an a_2 list, and
 * createRequestConfig copies the timeouts. A BdpNetworkTTNetApi service for the base URL then
 * builds the call, which is registered for cancellation before it runs. The results are copied
 * into Bdp response objects, and fillNetworkMetric adds timing data to them.
 */
package com.bytedance.bdp.service.plug.network.ttnet;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.JsonUtils;
import com.bytedance.bdp.serviceapi.defaults.network.BdpCancelExecutor;
import com.bytedance.bdp.serviceapi.defaults.network.BdpHostRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseListener;
import com.bytedance.bdp.serviceapi.defaults.network.BdpWsClient;
import com.bytedance.bdp.serviceapi.defaults.network.IBdpHostNetCall;
import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService;
import com.bytedance.common.utility.n_2;
import com.bytedance.frameworks.baselib.network.http.cronet.websocket.IMessageReceiveListener;
import com.bytedance.frameworks.baselib.network.http.cronet.websocket.IWsClient;
import com.bytedance.frameworks.baselib.network.http.g.j_2;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.client.a_2;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.v;
import com.bytedance.ttnet.TTNetInit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TTNetNetworkService implements BdpNetworkService {
    /**
     * Passed to every PatchProxy.proxy call made directly by this class; each anonymous class
     * below declares its own field of the same name for its own proxy checks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public TTNetNetworkService() {
    }

    @Override
    public String getLibName() {
        return "ttnet";
    }

    @Override
    public Pair<String, String> getDyeRequestTagHeader(boolean isSync) {
        // Both overloads return null whatever the flags are, so this service never supplies a dye
        // tag header pair.
        return null;
    }

    @Override
    public Pair<String, String> getDyeRequestTagHeader(boolean isSync, boolean isSecond) {
        return null;
    }

    @Override
    public BdpWsClient createWsClient(final BdpWsClient.OnStateChangeListener listener) {
        // When the proxy reports isSupported, its result is cast to BdpWsClient and returned, and
        // no native client is created.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 18008);
        if (proxyResult.isSupported) {
            return (BdpWsClient) proxyResult.result;
        } else {
            // Stays null until the inner client exists, so the catch below returns null for any
            // failure while creating it.
            WsClientWrapper clientWrapper = null;

            IWsClient innerClient;
            try {
                innerClient = newWsClient(new IMessageReceiveListener() {
                    // States 2, 3 and 4 are the ones onConnection holds back. onFeedBackLog
                    // reports 4 for ws_state 0 and 3 for ws_state 1 or 3.
                    private final int connectingState = 3;
                    private final int disconnectedState = 2;
                    private final int connectedState = 4;
                    // Set only by onConnection for held-back states, and read by onFeedBackLog;
                    // before the first such onConnection call both are null.
                    private String lastConnectionId;
                    private String lastConnectionInfo;
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFeedBackLog(String infoStr) {
                        if (!PatchProxy.proxy(new Object[]{infoStr}, this, changeQuickRedirect, false, 17995).isSupported) {
                            BdpLogger.d("bdp_BdpNetworkServiceTTNetImpl", new Object[]{"onFeedBackLog:", infoStr});
                            if (listener == null) {
                                return;
                            }
                            JSONObject feedBackJson = JsonUtils.safeToJsonObj(infoStr);
                            // A feedback string without a "ws_state" field yields -1 and is
                            // ignored. ws_state 2, or any value other than 0, 1 and 3, is also
                            // dropped without a callback.
                            int state = feedBackJson.optInt("ws_state", -1);
                            if (state == -1) {
                                return;
                            }
                            if (state == 0) {
                                // For example, feedback {"ws_state":0,"using_quic":true} reports
                                // state 4 with "__MP_TRANSPORT_PROTOCOL" set to "quic". The stored
                                // connection info is extended with the response header and the
                                // whole feedback object under "__MP_LOG".
                                String bdpNetworkProtocol = feedBackJson.optBoolean("using_quic") ? "quic" : "tcp";
                                JSONObject jsonObject = JsonUtils.safeToJsonObj(this.lastConnectionInfo);
                                JsonUtils.safePutStr(jsonObject, "__MP_RESP_HEADER", feedBackJson.optString("response_header"));
                                JsonUtils.safePutStr(jsonObject, "__MP_TRANSPORT_PROTOCOL", bdpNetworkProtocol);
                                JsonUtils.safePutObj(jsonObject, "__MP_LOG", feedBackJson);
                                listener.onConnStateChange(this.connectedState, this.lastConnectionId, String.valueOf(jsonObject));
                                return;
                            }
                            if (state == 1 || state == 3) {
                                // The error text replaces the connection info as the third
                                // argument, and the id comes from the last held-back onConnection
                                // call.
                                String feedBackInfo = feedBackJson.optString("ws_error");
                                listener.onConnStateChange(this.connectingState, this.lastConnectionId, feedBackInfo);
                            }
                        }
                    }

                    @Override
                    public void onMessage(byte[] data, int type) {
                        if (!PatchProxy.proxy(new Object[]{data, new Integer(type)}, this, changeQuickRedirect, false, 17994).isSupported) {
                            BdpLogger.d("bdp_BdpNetworkServiceTTNetImpl", new Object[]{"onMessage:", type});
                            if (listener == null) {
                                return;
                            }

                            // The native type is narrowed by toWsMessageType before it is
                            // forwarded, so only 1 and 2 pass through and any other type arrives
                            // as 0.
                            listener.onMessage(data, toWsMessageType(type));
                        }
                    }

                    @Override
                    public void onConnection(int state, String connectionId, JSONObject connectionInfo) {
                        if (!PatchProxy.proxy(new Object[]{new Integer(state), connectionId, connectionInfo}, this, changeQuickRedirect, false, 17993).isSupported) {
                            String connectionInfoStr;
                            BdpLogger.d("bdp_BdpNetworkServiceTTNetImpl", new Object[]{"onConnection:", state});
                            if (listener == null) {
                                return;
                            }

                            // A null info object becomes the string "{}", so listeners and the
                            // later feedback merge always receive a JSON text.
                            if (connectionInfo != null) {
                                connectionInfoStr = String.valueOf(connectionInfo);
                            } else {
                                connectionInfoStr = "{}";
                            }

                            // States other than 2, 3 and 4, such as 1 or 5, go straight to the
                            // listener with the native id and info.
                            if (state != this.connectedState && state != this.connectingState && state != this.disconnectedState) {
                                listener.onConnStateChange(state, connectionId, connectionInfoStr);
                            } else {
                                // Reported later from onFeedBackLog together with the feedback details
                                this.lastConnectionId = connectionId;
                                this.lastConnectionInfo = connectionInfoStr;
                            }
                        }
                    }
                });
                // newWsClient returns null when the reflected object is not an IWsClient; the
                // caller then gets null rather than a wrapper.
                if (innerClient == null) {
                    return null;
                }
            } catch (Throwable e) {
                // Catches ClassNotFoundException and any reflection failure thrown by newWsClient;
                // clientWrapper is still null here.
                return clientWrapper;
            }

            clientWrapper = new WsClientWrapper(innerClient);
            return clientWrapper;
        }
    }

    @Override
    public IBdpHostNetCall newCall(BdpHostRequest request) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 18002);
        if (proxyResult.isSupported) {
            return (IBdpHostNetCall) proxyResult.result;
        }

        // Only the exact header value "raw" selects TtHostNetCall. A missing header gives null,
        // which TextUtils.equals treats as unequal, so BdpTTNetCall is used.
        String ttNetRequestType = request.getHeaders().getHeaderString("bdp_ttnet_request_type");
        if (TextUtils.equals("raw", ttNetRequestType)) {
            return new TtHostNetCall(request);
        }
        return new BdpTTNetCall(request);
    }

    private static IWsClient newWsClient(IMessageReceiveListener listener) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 18000);
        if (proxyResult.isSupported) {
            return (IWsClient) proxyResult.result;
        } else {
            // The websocket client is looked up reflectively because it may be missing at runtime
            Class clazz = null;
            try {
                // Any Throwable from the lookup is swallowed here so that one
                // ClassNotFoundException with a fixed message is thrown below.
                clazz = Class.forName("org.chromium.wschannel.WsClient");
            } catch (Throwable e) {
                // reported below
            }

            if (clazz == null) {
                throw new ClassNotFoundException("org.chromium.wschannel.WsClient class not found");
            }
            // Needs a constructor that takes exactly one IMessageReceiveListener. A missing
            // constructor or a failing instantiation throws up to createWsClient, which returns
            // null.
            Object o = clazz.getDeclaredConstructor(IMessageReceiveListener.class).newInstance(listener);
            if (o instanceof IWsClient) {
                return (IWsClient) o;
            } else {
                return null;
            }
        }
    }

    public com.bytedance.ttnet.d.d_2 createRequestConfig(BdpRequest bdpRequest) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bdpRequest}, this, changeQuickRedirect, false, 18003);
        if (proxyResult.isSupported) {
            return (com.bytedance.ttnet.d.d_2) proxyResult.result;
        } else {
            // A null request gives a null config, which is passed on unchanged to the API calls.
            com.bytedance.ttnet.d.d_2 instance = null;
            if (bdpRequest != null) {
                instance = new com.bytedance.ttnet.d.d_2();
                // Copies the connect, read and write timeouts and the force-handle flag into
                // fields c, d, e and j; no other field of the config is set here.
                instance.c = bdpRequest.getConnectTimeOut();
                instance.d = bdpRequest.getReadTimeOut();
                instance.e = bdpRequest.getWriteTimeOut();
                instance.j = bdpRequest.isForceHandleResponse();
            }
            return instance;
        }
    }

    @Override
    public BdpResponse request(Context context, BdpRequest request) {
        // Starts at 2 because the "PUT" case below leaves it unchanged, and 2 selects put in the
        // second switch.
        int methodType = 2;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, request}, this, changeQuickRedirect, false, 18006);
        if (proxyResult.isSupported) {
            return (BdpResponse) proxyResult.result;
        } else {
            BdpResponse response = new BdpResponse();
            // When n_2.a rejects the URL, the response carries only the message "url is null", and
            // its code is not set here.
            if (n_2.a(request.getUrl())) {
                response.setMessage("url is null");
                return response;
            } else {
                byte[] bytes = request.getData();
                // A request without data sends an empty array, so body-carrying methods always
                // receive a TypedByteArray.
                if (bytes == null) {
                    bytes = new byte[0];
                }

                com.bytedance.ttnet.d.d_2 requestConfig = this.createRequestConfig(request);
                // Headers come from a Map, so each name appears at most once in the outgoing list;
                // HEAD later appends one more entry.
                List<a_2> headerList = new ArrayList<>();
                if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
                    for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                        headerList.add(new a_2(entry.getKey(), entry.getValue()));
                    }
                }

                // Filled by j_2.a with the query parameters of the URL. The same map is then
                // passed to whichever API method runs, and insertion order is kept.
                LinkedHashMap<String, String> queryParamMap = new LinkedHashMap<>();

                Pair urlPair;
                try {
                    urlPair = j_2.a(request.getUrl(), queryParamMap);
                } catch (IOException e) {
                    // For example, an IOException with message "bad" yields "class
                    // java.io.IOException:bad,-1" and code -1.
                    String message = String.valueOf(e.getClass()) + ":" + e.getMessage() + ",-1";
                    response.setMessage(message);
                    response.setCode(-1);
                    response.setThrowable(e);
                    return response;
                }

                // The first part of the pair selects the API instance for that base; the second is
                // the path passed to each call.
                String urlBase = (String) urlPair.first;
                String urlPath = (String) urlPair.second;
                BdpNetworkTTNetApi retrofitService = com.bytedance.ttnet.g.d_2.a(urlBase, BdpNetworkTTNetApi.class);
                // If no service is built for the base, the response is returned without any code,
                // message or body set by this method.
                if (retrofitService != null) {
                    Call retrofitCall;
                    String httpMethod = request.getMethod();
                    boolean isNeedAddCommonParam = request.isNeedAddCommonParam();
                    // Maps method names to call kinds: "OPTIONS" gives 0, "GET" 1, "PUT" 2, "HEAD"
                    // 3, "PATCH" 4 and "DELETE" 5. Any other name, "POST" included, gives -1.
                    switch (httpMethod) {
                        case "OPTIONS":
                            methodType = 0;
                            break;
                        case "GET":
                            methodType = 1;
                            break;
                        case "PUT":
                            break;
                        case "HEAD":
                            methodType = 3;
                            break;
                        case "PATCH":
                            methodType = 4;
                            break;
                        case "DELETE":
                            methodType = 5;
                            break;
                        default:
                            methodType = -1;
                            break;
                    }

                    // Every unmatched kind, -1 included, falls to post. A request whose method is
                    // "POST" or an unknown name is therefore sent through post with the body.
                    switch (methodType) {
                        case 0:
                            retrofitCall = retrofitService.options(Integer.MAX_VALUE, urlPath, queryParamMap, new TypedByteArray(null, bytes), headerList, requestConfig, isNeedAddCommonParam);
                            break;
                        case 1:
                            // GET takes no body. isResponseStreaming picks getStream over getRaw,
                            // and the rest of this method treats both results the same way.
                            if (request.isResponseStreaming()) {
                                retrofitCall = retrofitService.getStream(Integer.MAX_VALUE, urlPath, queryParamMap, headerList, requestConfig, isNeedAddCommonParam);
                            } else {
                                retrofitCall = retrofitService.getRaw(Integer.MAX_VALUE, urlPath, queryParamMap, headerList, requestConfig, isNeedAddCommonParam);
                            }
                            break;
                        case 2:
                            retrofitCall = retrofitService.put(Integer.MAX_VALUE, urlPath, queryParamMap, new TypedByteArray(null, bytes), headerList, requestConfig, isNeedAddCommonParam);
                            break;
                        case 3:
                            // Asks for identity content coding, per HTTP, so the server applies no
                            // compression; HEAD carries no body bytes.
                            headerList.add(new a_2("Accept-Encoding", "identity"));
                            retrofitCall = retrofitService.head(Integer.MAX_VALUE, urlPath, queryParamMap, headerList, requestConfig, isNeedAddCommonParam);
                            break;
                        case 4:
                            retrofitCall = retrofitService.patch(Integer.MAX_VALUE, urlPath, queryParamMap, new TypedByteArray(null, bytes), headerList, requestConfig, isNeedAddCommonParam);
                            break;
                        case 5:
                            retrofitCall = retrofitService.delete(Integer.MAX_VALUE, urlPath, queryParamMap, new TypedByteArray(null, bytes), headerList, requestConfig, isNeedAddCommonParam);
                            break;
                        default:
                            retrofitCall = retrofitService.post(Integer.MAX_VALUE, urlPath, queryParamMap, new TypedByteArray(null, bytes), headerList, requestConfig, isNeedAddCommonParam);
                            break;
                    }

                    try {
                        // The executor holds the call only weakly, so registering it on the
                        // request does not keep the call reachable. Once the call is collected,
                        // doCancel does nothing.
                        final WeakReference referenceOfCall = new WeakReference<>(retrofitCall);
                        request.setCancelExecutor(new BdpCancelExecutor() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void doCancel() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17991).isSupported) {
                                    Call call2 = (Call) referenceOfCall.get();
                                    if (call2 != null) {
                                        call2.c();
                                    }

                                }
                            }
                        });
                        // The v result supplies the status and body, and rawResponse supplies the
                        // headers, reason message and metric object.
                        v retrofitResponse = retrofitCall.a();
                        com.bytedance.retrofit2.client.c_2 rawResponse = retrofitResponse.a();

                        // A failure while gathering metrics is only printed, so it never changes
                        // the code or body of the response.
                        try {
                            fillNetworkMetric(context, response.getNetworkMetric(), rawResponse.g());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        List<a_2> headers = rawResponse.d();
                        if (headers != null) {
                            // Repeated header names are joined with commas
                            for (a_2 header : headers) {
                                String key = header.a();
                                String value = header.b();
                                if (response.getHeaders().containsKey(key)) {
                                    if (response.getHeaders().get(key) == null) {
                                        response.getHeaders().put(key, value);
                                        continue;
                                    }
                                    response.getHeaders().put(key, response.getHeaders().get(key) + "," + value);
                                    continue;
                                }
                                response.getHeaders().put(key, value);
                            }
                        }

                        // The status is set before the body branch, so non-200 responses keep
                        // their real code, such as 404.
                        response.setCode(retrofitResponse.b());
                        response.setMessage(rawResponse.c());
                        // Only status 200 reads e(). Every other status, including 204 or 206,
                        // reads f().
                        if (retrofitResponse.b() == 200) {
                            if (retrofitResponse.e() == null) {
                                // No body object yields an empty type, a length of 0 and a null
                                // stream.
                                response.setBody("", 0L, (InputStream) null);
                            } else if (retrofitResponse.e() instanceof TypedInput) {
                                TypedInput typedInfo = (TypedInput) retrofitResponse.e();
                                String dataType = typedInfo.b();
                                InputStream dataStream = typedInfo.in();
                                // Both the body length and setContentLength use
                                // rawResponse.e().length(). The stream is handed over unread, so
                                // the caller owns closing it.
                                response.setBody(dataType, rawResponse.e().length(), dataStream);
                                response.setContentLength(rawResponse.e().length());
                            }
                        } else if (retrofitResponse.f() == null) {
                            response.setBody("", 0L, (InputStream) null);
                        } else if (retrofitResponse.f() instanceof TypedInput) {
                            TypedInput errorInfo = retrofitResponse.f();
                            String errorType = errorInfo.b();
                            InputStream errorStream = errorInfo.in();
                            // The body length passed here comes from rawResponse.e(), while
                            // setContentLength uses the length of the f() object.
                            response.setBody(errorType, rawResponse.e().length(), errorStream);
                            response.setContentLength(retrofitResponse.f().length());
                        }
                    } catch (com.bytedance.frameworks.baselib.network.http.b.c_2 statusException) {
                        String message = String.valueOf(statusException.getClass()) + ":" + statusException.getMessage() + "," + statusException.a();
                        response.setMessage(message);
                        response.setCode(statusException.a());
                        response.setThrowable(statusException);
                    } catch (com.bytedance.frameworks.baselib.network.http.cronet.b.b_2 requestException) {
                        String message = String.valueOf(requestException.getClass()) + ":" + requestException.getMessage() + "," + requestException.c();
                        response.setMessage(message);
                        response.setCode(requestException.c());
                        response.setThrowable(requestException);
                    } catch (Exception e) {
                        String message = String.valueOf(e.getClass()) + ":" + e.getMessage() + ",-1";
                        response.setMessage(message);
                        response.setCode(-1);
                        response.setThrowable(e);
                    }
                }

                return response;
            }
        }
    }

    @Override
    public void request(final Context context, final BdpRequest request, final BdpResponseListener responseListener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, request, responseListener}, this, changeQuickRedirect, false, 18004);
        if (!proxyResult.isSupported) {
            // Runs the synchronous request on the IO executor of BdpThreadService and hands its
            // result to the listener from that thread.
            BdpManager.getInst().getService(BdpThreadService.class).executeIO(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17992).isSupported) {
                        BdpResponse response = TTNetNetworkService.this.request(context, request);
                        // A null listener is allowed: the request still runs and its result is
                        // dropped.
                        if (responseListener != null) {
                            responseListener.onResponse(response);
                        }

                    }
                }
            });
        }
    }

    @Override
    public void upload(final Context context, final BdpRequest request, final BdpNetworkService.UploadCallBack callBack) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, request, callBack}, this, changeQuickRedirect, false, 17999);
        if (!proxyResult.isSupported) {
            // An invalid URL fails at once through the callback, with a null throwable and code
            // -1, and no call is built.
            if (n_2.a(request.getUrl())) {
                callBack.onFail(null, -1, "url is null");
            } else {
                com.bytedance.ttnet.d.d_2 requestConfig = this.createRequestConfig(request);
                List<a_2> headerList = new ArrayList<>();
                if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
                    for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                        headerList.add(new a_2(entry.getKey(), entry.getValue()));
                    }
                }

                byte[] bytes = request.getData();
                if (bytes == null) {
                    bytes = new byte[0];
                }

                LinkedHashMap<String, String> queryParamMap = new LinkedHashMap<>();

                Pair urlPair;
                try {
                    // A URL parse failure is reported as code -1 with a "class:message,-1" text,
                    // as in the synchronous path.
                    urlPair = j_2.a(request.getUrl(), queryParamMap);
                } catch (IOException e) {
                    String errorMsg = String.valueOf(e.getClass()) + ":" + e.getMessage() + ",-1";
                    callBack.onFail(e, -1, errorMsg);
                    return;
                }

                String baseUrl = (String) urlPair.first;
                String urlPath = (String) urlPair.second;
                BdpNetworkTTNetApi retrofitService = com.bytedance.ttnet.g.d_2.a(baseUrl, BdpNetworkTTNetApi.class);
                boolean isNeedAddCommonParam = request.isNeedAddCommonParam();
                // Wraps the bytes so that writing the body reports progress through the same
                // callback.
                UploadRequestBody requestBody = new UploadRequestBody(null, bytes, callBack);
                // Uploads always go through post, whatever getMethod returns.
                Call call = retrofitService.post(Integer.MAX_VALUE, urlPath, queryParamMap, requestBody, headerList, requestConfig, isNeedAddCommonParam);
                // The cancel hook holds the call weakly, as in the synchronous request.
                final WeakReference referenceOfCall = new WeakReference<>(call);
                request.setCancelExecutor(new BdpCancelExecutor() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void doCancel() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17996).isSupported) {
                            Call call2 = (Call) referenceOfCall.get();
                            if (call2 != null) {
                                call2.c();
                            }

                        }
                    }
                });
                // The result arrives through this callback instead of a return value, so upload
                // itself returns before the response is known.
                call.a(new Callback<TypedInput>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(Call<TypedInput> call1, v<TypedInput> response) {
                        if (!PatchProxy.proxy(new Object[]{call1, response}, this, changeQuickRedirect, false, 17997).isSupported) {
                            try {
                                ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
                                byte[] buffer = new byte[4096];
                                com.bytedance.retrofit2.client.c_2 rawResponse = response.a();
                                BdpNetworkMetric metric = new BdpNetworkMetric();
                                fillNetworkMetric(context, metric, rawResponse.g());
                                List<a_2> headers = rawResponse.d();
                                // Status 200 reads e() and any other status reads f(); the stream
                                // is read in full in both cases.
                                InputStream isResult = response.b() == 200 ? response.e().in() : response.f().in();

                                int read;
                                // Copies 4096-byte chunks until read returns 0 or -1. For example,
                                // 9000 bytes arrive as 4096, 4096 and 808.
                                do {
                                    read = isResult.read(buffer, 0, 4096);
                                    if (read > 0) {
                                        bodyBytes.write(buffer, 0, read);
                                    }
                                } while (read > 0);
                                // Decoded with the platform default charset, since no charset is
                                // given.
                                String body = new String(bodyBytes.toByteArray());

                                // Repeated names are joined with commas, as in the synchronous
                                // request, but into a separate map rather than a BdpResponse.
                                Map<String, String> headerMap = new LinkedHashMap<>();
                                if (headers != null) {
                                    for (a_2 header : headers) {
                                        String key = header.a();
                                        String value = header.b();
                                        if (headerMap.containsKey(key)) {
                                            if (headerMap.get(key) == null) {
                                                headerMap.put(key, value);
                                            } else {
                                                headerMap.put(key, headerMap.get(key) + "," + value);
                                            }
                                        } else {
                                            headerMap.put(key, value);
                                        }
                                    }
                                }

                                // The headers are passed as the map's toString text, for example
                                // "{Vary=A,B, Server=x}", not as a map.
                                callBack.onSuccess(response.b(), body, headerMap.toString(), metric);
                            } catch (Throwable throwable) {
                                callBack.onFail(throwable, -1, throwable.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<TypedInput> call1, Throwable throwable) {
                        if (!PatchProxy.proxy(new Object[]{call1, throwable}, this, changeQuickRedirect, false, 17998).isSupported) {
                            // When call1.f() is true the failure is reported as "abort" with a
                            // null throwable; otherwise the original throwable is passed on.
                            if (!call1.f()) {
                                callBack.onFail(throwable, -1, throwable.getMessage());
                            } else {
                                callBack.onFail(null, -1, "abort");
                            }

                        }
                    }
                });
            }
        }
    }

    private void fillNetworkMetric(Context context, BdpNetworkMetric netMetric, Object rawMetrics) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, netMetric, rawMetrics}, this, changeQuickRedirect, false, 18007);
        if (!proxyResult.isSupported) {
            // Only an http.a_2 metric object is read; any other value, including null, leaves
            // netMetric untouched.
            if (rawMetrics instanceof com.bytedance.frameworks.baselib.network.http.a_2) {
                // Marks the start of this method's own work, so metricDuration reports how many
                // milliseconds the conversion took.
                long metricsStartTime = SystemClock.elapsedRealtime();
                com.bytedance.frameworks.baselib.network.http.a_2 httpMetrics = (com.bytedance.frameworks.baselib.network.http.a_2) rawMetrics;
                long domainLookupStart = httpMetrics.E;
                // Builds timestamps from E by adding durations, with negatives clamped to 0. For
                // example, E=1000, k=20, l=50 and m=30 give domainLookupEnd 1020, connectEnd 1070
                // and sslStart max(1020, 1040) = 1040.
                long domainLookupEnd = Math.max(httpMetrics.k, 0L) + domainLookupStart;
                long connectEnd = Math.max(httpMetrics.l, 0L) + domainLookupEnd;
                long sslStart = Math.max(domainLookupEnd, connectEnd - Math.max(httpMetrics.m, 0L));
                BdpBpeaDeviceInfoService dis = BdpManager.getInst().getService(BdpBpeaDeviceInfoService.class);
                String estimateNetType = dis.getNewNetType(context, "bpea-miniapp_ttnetService_colectMetric_getNetworkType");
                // Durations are cast to int. connectStart reuses domainLookupEnd, sslConnectionEnd
                // reuses connectEnd, and responseEnd is g plus the receive duration p.
                netMetric.dnsDuration((int) httpMetrics.k).sslDuration((int) httpMetrics.m).connectDuration((int) httpMetrics.l).sendDuration((int) httpMetrics.n).waitDuration((int) httpMetrics.r).receiveDuration((int) httpMetrics.p).exeDuration((int) httpMetrics.s).requestStart(httpMetrics.f).requestEnd(httpMetrics.i).domainLookupStart(domainLookupStart).domainLookupEnd(domainLookupEnd).connectStart(domainLookupEnd).connectEnd(connectEnd).sslConnectionStart(sslStart).sslConnectionEnd(connectEnd).responseStart(httpMetrics.g).responseEnd(httpMetrics.g + httpMetrics.p).estimateNetType(estimateNetType).sentBytesCount(httpMetrics.t).receivedBytesCount(httpMetrics.u).httpClientType(httpMetrics.w).isSocketReused(httpMetrics.q);
                int connectionInfo;
                // An address without a colon sets neither peerIP nor port.
                if (httpMetrics.b.contains(":")) {
                    // Remote address has the form "ip:port"
                    int lastColon = httpMetrics.b.lastIndexOf(":");
                    String remoteAddr = httpMetrics.b;
                    connectionInfo = 0;
                    // Splits at the last colon, so a value ending in ":443" yields port 443 and
                    // everything before that colon as the peer IP.
                    String peerIP = remoteAddr.substring(0, lastColon);
                    int remotePort = -1;
                    try {
                        // A non-numeric suffix, or an empty one after a trailing colon, makes
                        // parseInt fail and leaves the port at -1.
                        remotePort = Integer.parseInt(httpMetrics.b.substring(lastColon + 1));
                    } catch (Exception e) {
                        // port stays -1
                    }

                    netMetric.peerIP(peerIP).port(remotePort);
                } else {
                    connectionInfo = 0;
                }

                com.bytedance.frameworks.baselib.network.http.cronet.b.e_2 netQuality;
                try {
                    // connection_info is read from the "response" object inside the JSON text in
                    // z. If it is absent, the protocol is derived from 0.
                    JSONObject debugFeedback = new JSONObject(httpMetrics.z).optJSONObject("response");
                    if (debugFeedback != null) {
                        connectionInfo = debugFeedback.optInt("connection_info");
                    }
                    netQuality = TTNetInit.getNetworkQuality();
                } catch (Exception e) {
                    // A parse failure or a failure of getNetworkQuality falls back to a new e_2,
                    // whose b and c then supply rtt and throughput.
                    netQuality = new com.bytedance.frameworks.baselib.network.http.cronet.b.e_2();
                }

                netMetric.protocol(TtNetHelper.protocolName(connectionInfo)).rtt(netQuality.b).throughputKbps(netQuality.c)
                        .metricDuration((int) (SystemClock.elapsedRealtime() - metricsStartTime));
            }

        }
    }

    /**
     * Maps native message type 1 to 1 and 2 to 2; every other value, such as 0 or 3, becomes 0.
     */
    private static int toWsMessageType(int messageType) {
        if (messageType == 1) {
            return 1;
        } else {
            return messageType == 2 ? 2 : 0;
        }
    }
}
