/*
 * Declares the network calls that engine code makes: generic requests, websocket clients, uploads,
 * and shortcuts for GET, JSON POST, url-encoded POST and multipart POST. Each shortcut kind comes
 * in four overloads. There is a direct form returning a BdpResponse and a form reporting to a
 * BdpResponseListener, and each of these exists with and without BdpRequestOptions. Every shortcut
 * also takes a FromSource and a SchemaInfo.
 */
package com.bytedance.bdp.appbase.base.network;

import android.content.Context;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest.FromSource;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestOptions;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseListener;
import com.bytedance.bdp.serviceapi.defaults.network.BdpWsClient;
import com.bytedance.bdp.serviceapi.defaults.network.BdpWsClient.OnStateChangeListener;
import java.util.Map;
import org.json.JSONObject;

/**
 * Sends network requests for the engine's business code.
 */
public interface BdpAppNetService extends IBdpService {
    /**
     * Creates a websocket client that reports its state changes to the given listener.
     */
    BdpWsClient createWsClient(OnStateChangeListener onStateChangeListener);

    /**
     * Sends a prepared BdpRequest and returns its response directly.
     */
    BdpResponse request(Context context, BdpRequest request);

    /**
     * The upload reports through uploadCallBack rather than through a return value.
     */
    void upload(Context context, BdpRequest request, UploadCallBack uploadCallBack);

    /**
     * The same request, with the response going to the listener instead of being returned.
     */
    void request(Context context, BdpRequest request, BdpResponseListener bdpResponseListener);

    /**
     * Every shortcut takes its parameters in this order: context, string, map, the body if any,
     * options if any, listener if any, then FromSource and SchemaInfo.
     */
    BdpResponse get(Context context, String str, Map<String, String> map, FromSource fromSource, SchemaInfo schemaInfo);

    BdpResponse postMultipart(Context context, String str, Map<String, String> map, BdpMultipart bdpMultipart, FromSource fromSource, SchemaInfo schemaInfo);

    /**
     * The first GET plus BdpRequestOptions, which every shortcut kind also accepts in both its
     * direct and listener forms.
     */
    BdpResponse get(Context context, String str, Map<String, String> map, BdpRequestOptions bdpRequestOptions, FromSource fromSource, SchemaInfo schemaInfo);

    BdpResponse postJSON(Context context, String str, Map<String, String> map, JSONObject jSONObject, FromSource fromSource, SchemaInfo schemaInfo);

    BdpResponse postUrlEncoded(Context context, String str, Map<String, String> map, Map<String, String> map2, FromSource fromSource, SchemaInfo schemaInfo);

    /**
     * The listener counterpart of the first GET: the same inputs, with the listener in place of
     * the return value.
     */
    void get(Context context, String str, Map<String, String> map, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo);

    BdpResponse postMultipart(Context context, String str, Map<String, String> map, BdpMultipart bdpMultipart, BdpRequestOptions bdpRequestOptions, FromSource fromSource, SchemaInfo schemaInfo);

    void get(Context context, String str, Map<String, String> map, BdpRequestOptions bdpRequestOptions, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo);

    BdpResponse postJSON(Context context, String str, Map<String, String> map, JSONObject jSONObject, BdpRequestOptions bdpRequestOptions, FromSource fromSource, SchemaInfo schemaInfo);

    BdpResponse postUrlEncoded(Context context, String str, Map<String, String> map, Map<String, String> map2, BdpRequestOptions bdpRequestOptions, FromSource fromSource, SchemaInfo schemaInfo);

    void postMultipart(Context context, String str, Map<String, String> map, BdpMultipart bdpMultipart, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo);

    void postJSON(Context context, String str, Map<String, String> map, JSONObject jSONObject, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo);

    void postUrlEncoded(Context context, String str, Map<String, String> map, Map<String, String> map2, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo);

    void postMultipart(Context context, String str, Map<String, String> map, BdpMultipart bdpMultipart, BdpRequestOptions bdpRequestOptions, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo);

    void postJSON(Context context, String str, Map<String, String> map, JSONObject jSONObject, BdpRequestOptions bdpRequestOptions, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo);

    void postUrlEncoded(Context context, String str, Map<String, String> map, Map<String, String> map2, BdpRequestOptions bdpRequestOptions, BdpResponseListener bdpResponseListener, FromSource fromSource, SchemaInfo schemaInfo);

    /** Told how an upload goes; the network service's callback under the name callers use. */
    interface UploadCallBack extends BdpNetworkService.UploadCallBack {
    }
}
