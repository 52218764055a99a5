// Stand-in for the praise-dialog library: the host's signed network requests.
package com.bytedance.praisedialoglib.config;

import java.util.Map;

public interface INetworkConfig {
    String request(int curTime, String path, Map<String, String> params);
}
