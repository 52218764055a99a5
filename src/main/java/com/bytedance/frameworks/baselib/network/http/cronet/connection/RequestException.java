/*
 * IOException thrown from CronetConnection.execute that carries the request's HttpRequestInfo, a
 * URL, an HTTP status and a retry count alongside the failure's message and cause.
 */
package com.bytedance.frameworks.baselib.network.http.cronet.connection;

import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;

import java.io.IOException;

public class RequestException extends IOException {

  private HttpRequestInfo request;
  private String url;
  private int statusCode;

  private final int maxRetries;

  public HttpRequestInfo getRequest() {
    return request;
  }

  public int getStatusCode() {
    return statusCode;
  }

  /**
   * Reads the id from the HttpRequestInfo passed to the constructor.
   */
  public String getRequestId () {
    return request.requestId;
  }

  public RequestException(Exception e, HttpRequestInfo request, String url,
      int maxRetries) {
    // Only e's message and cause are kept, not e itself; statusCode stays 0 unless e is an
    // HttpResponseException.
    super(e.getMessage(), e.getCause());
    this.request = request;
    this.url = url;
    if (e instanceof HttpResponseException) {
      statusCode = ((HttpResponseException) e).getStatusCode();
    }
    this.maxRetries = maxRetries;
  }

}
