package com.bytedance.bdp.serviceapi.defaults.network;

import android.content.Context;
import android.util.Pair;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpHostRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse;
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseListener;
import com.bytedance.bdp.serviceapi.defaults.network.BdpWsClient;
import com.bytedance.bdp.serviceapi.defaults.network.IBdpHostNetCall;

/**
 * Sends the engine's network requests.
 */
public interface BdpNetworkService extends IBdpService {
    String getLibName();

    Pair<String, String> getDyeRequestTagHeader(boolean isSync);

    Pair<String, String> getDyeRequestTagHeader(boolean isSync, boolean isSecond);

    BdpWsClient createWsClient(BdpWsClient.OnStateChangeListener listener);

    IBdpHostNetCall newCall(BdpHostRequest request);

    BdpResponse request(Context context, BdpRequest request);

    void request(Context context, BdpRequest request, BdpResponseListener responseListener);

    void upload(Context context, BdpRequest request, BdpNetworkService.UploadCallBack callBack);

    /** Told how an upload goes: progress, then success with the response, or failure. */
    interface UploadCallBack {
        void onProgress(long current, long total);

        void onSuccess(int statusCode, String body, String headers);

        default void onSuccess(int statusCode, String body, String headers, BdpNetworkMetric metric) {
            onSuccess(statusCode, body, headers);
        }

        void onFail(Throwable throwable, int statusCode, String message);
    }
}
