// Stand-in for TTNet's network base (outside SDK): the network parameters under their short name.
package com.bytedance.frameworks.baselib.network.http;

import java.util.Map;

public class e_2 extends NetworkParams {
    /** The app's hook for common request parameters and API results. */
    public interface b_2 {
        void putCommonParams(Map<String, String> commonParams, boolean post);

        String addCommonParams(String url, boolean isApi);

        void handleApiOk(String url, long duration, a_2 context);

        void handleApiError(String url, Throwable error, long duration, a_2 context);

        String addRequestVertifyParams(String tag, boolean hasLoc, Object... extra);

        Map<String, String> getCommonParamsByLevel(int level);

        void onTryInit();
    }
}
