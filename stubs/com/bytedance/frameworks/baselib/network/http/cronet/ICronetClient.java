// Stand-in for TTNet's network base (outside SDK): the native network kernel's client.
package com.bytedance.frameworks.baselib.network.http.cronet;

import java.net.HttpURLConnection;

public interface ICronetClient {
    boolean isCronetHttpURLConnection(HttpURLConnection connection);
}
