// Stand-in for TTNet's network base (outside SDK): keeps the last finished requests' logs.
package com.bytedance.frameworks.baselib.network.http.cronet.connection;

import android.util.Pair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the last 20 request ids with their URLs, and drops the logs and content type.
 */
public class RequestTracker {
    private static final RequestTracker INSTANCE = new RequestTracker();
    private static final int KEEP = 20;
    private final ArrayDeque<String> finished = new ArrayDeque<>();

    public static RequestTracker getInstance() { return INSTANCE; }

    public synchronized void onRequestFinished(String url, String requestLog, String responseLog,
            Pair<String, String> contentType, String requestId) {
        if (finished.size() == KEEP) finished.removeFirst();
        finished.addLast(requestId + " " + url);
    }

    public synchronized List<String> finishedRequests() { return new ArrayList<>(finished); }
}
