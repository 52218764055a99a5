// Stand-in for the FeelGood survey SDK: the host's own way to send the SDK's survey requests.
package com.bytedance.feelgood.net;

import java.util.Map;
import org.json.JSONException;

public interface NetInterceptor {
    void request(String url, Map<String, String> params, String informTime, NetCallback callback) throws JSONException;
}
