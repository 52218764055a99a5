// Stand-in for the FeelGood survey SDK: receives the answer to a survey request.
package com.bytedance.feelgood.net;

public interface NetCallback {
    void onResponse(NetResponse response);
}
