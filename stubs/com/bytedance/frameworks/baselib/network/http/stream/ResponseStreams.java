// Stand-in for TTNet's network base (outside SDK): opens a response body stream.
package com.bytedance.frameworks.baselib.network.http.stream;

import com.bytedance.retrofit2.RetrofitMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class ResponseStreams {
    private ResponseStreams() {}

    /** The stream, gunzipped when the response is gzip; marks the metrics' first read. */
    public static InputStream wrap(InputStream in, Map<String, List<String>> headers, boolean gzip,
            RetrofitMetrics metrics) throws IOException {
        if (metrics != null) metrics.timestamps.put("streamOpenTime", System.currentTimeMillis());
        return gzip ? new GZIPInputStream(in) : in;
    }
}
