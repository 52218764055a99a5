package com.bytedance.flutter.vessel.dynamic.network;

/**
 * Posts a request body and returns the response text, or null when the server did not answer
 * with success. At most maxBytes of the response are read.
 */
public interface IDynamicHttpClient {
    String executePost(int maxBytes, String url, byte[] body, String contentType) throws Exception;
}
