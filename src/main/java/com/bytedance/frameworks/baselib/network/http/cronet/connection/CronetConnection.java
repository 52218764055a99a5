/*
 * Runs one HTTP request over an HttpURLConnection that the constructor opens, turning the reply
 * into a Response and filling an HttpRequestInfo with timings, logs and metrics. execute reads the
 * status code, possibly reconnecting once with an extra header. It then either buffers the whole
 * body or, for streaming requests, returns a lazy TypedInput whose stream is wrapped in a
 * ConnectionInputStream given this object. finish disconnects and, for streaming requests, records
 * the final metrics. The canceled flag is shared by finish, failed opens and execute, so a closed
 * or failed connection is never executed again. Failures are reported through CronetUtils and
 * rethrown as RequestException.
 */
package com.bytedance.frameworks.baselib.network.http.cronet.connection;

import com.bytedance.common.utility.reflect.Reflect;
import com.bytedance.frameworks.baselib.network.http.ConnectionInputStream;
import com.bytedance.frameworks.baselib.network.http.HttpRequestInfo;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.RequestContext;
import com.bytedance.frameworks.baselib.network.http.cronet.ICronetClient;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.stream.ResponseStreams;
import com.bytedance.frameworks.baselib.network.state.NetworkStateManager;
import com.bytedance.retrofit2.RequestMetricsCollector;
import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.ThrottleControl;
import com.bytedance.retrofit2.client.Call;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class CronetConnection implements Call, RequestMetricsCollector, ThrottleControl {

  private static final String TAG = "c";
  /**
   * Per-request record of timings, state and logs; it is attached to the Response through
   * setExtraInfo and carried by any RequestException.
   */
  HttpRequestInfo request = HttpRequestInfo.create();
  HttpURLConnection connection;
  Request requestInfo;
  long startTime;
  String responseUrl = null;
  /**
   * Set by finish and by a failed open; execute then throws "request canceled", and a second
   * finish skips the streaming metrics.
   */
  boolean canceled = false;
  boolean reportable = false;
  /**
   * Both statics are shared by every instance: each constructor overwrites cronetClient, and once
   * any request sets request.cacheFlag, cacheFlag stays true for all later responses' headers.
   */
  private static ICronetClient cronetClient;
  private static boolean cacheFlag;
  /**
   * Volatile so a speed set from another thread is seen when reconnect opens a new connection.
   */
  private volatile long throttleSpeed = 0L;
  private String contentType;

  @Override
  public Request getRequest() {
    return requestInfo;
  }

  @Override
  public Object getRequestInfo() {
    return request;
  }

  /**
   * The request's metrics object; it may be null, so each use is guarded or handed to CronetUtils
   * as is.
   */
  RetrofitMetrics retryPolicy;

  @Override
  public void reportCancel() {
    CronetUtils.collectMetrics(connection, request, retryPolicy);
  }

  @Override
  public void finish() {
    // With no connection nothing happens and canceled stays unchanged.
    if (connection != null) {
      connection.disconnect();
      // Only streaming requests record final metrics here; buffered ones are recorded while
      // execute reads the body.
      if (requestInfo.isStreaming() &&
          !canceled
          ) {
        reportCancel();
        request.contentTypeInfo = CronetUtils.parseContentType(
            contentType);
        request.finishTime = System.currentTimeMillis();
        if (request.context == null || request.context.reportEnabled) {
          // Elapsed time is finishTime minus startTime, e.g. 1350 - 1000 = 350 ms; with no context
          // the sample is always sent.
          NetworkParams.monitorApiSample(request.finishTime - startTime, startTime, requestInfo.getUrl(),
              responseUrl, request);
        }
        RequestTracker.getInstance().onRequestFinished(requestInfo.getUrl(), request.requestLog,
            request.responseLog, request.contentTypeInfo, request.requestId);
      }
      // Set after reporting, so a repeated finish only disconnects.
      canceled = true;
    }
  }

  @Override
  public Response execute() throws IOException {
    // Stamped before the canceled check, so a canceled call still records when it was attempted.
    if (retryPolicy != null) {
      retryPolicy.executeTime = System.currentTimeMillis();
    }
    final String url = requestInfo.getUrl();
    int retryCount = 0;
    if (canceled) {
      throw new IOException("request canceled");
    }
    CronetUtils.notifyRequestState(reportable, null);
    Response response = null;
    boolean hasCancel = false;

    boolean beginNetwork = false;
    try {
      // Only buffered requests whose URL matches the ApiFilter are bracketed by
      // beginRequest/endRequest; the finally block ends them.
      if (!requestInfo.isStreaming()) {
        NetworkParams.ApiFilter parameter =
            NetworkParams.getApiFilter();
        if (parameter != null && parameter.matches(url)) {
          NetworkStateManager.getInstance().beginRequest();
          beginNetwork = true;
        }
      }

      // retryIfNeeded may replace connection, so every header read below uses the new connection.
      int statusCode = retryIfNeeded(CronetUtils.getResponseCode(requestInfo, connection));
      request.responseTime = System.currentTimeMillis();
      request.responseLength = -1;
      responseUrl = CronetUtils.getResponseUrl(connection, request, statusCode);
      contentType = CronetUtils.getHeader(connection, "Content-Type");
      TypedInput body;
      if (requestInfo.isStreaming()) {
        boolean isContentEncodingGZip =
            "gzip".equalsIgnoreCase(CronetUtils.getHeader(connection, "Content-Encoding"));
        if (cronetClient != null) {
          // When the client recognises the connection as its own type, the gzip flag is cleared
          // before readErrorResponse or ResponseStreams.wrap see it.
          if (cronetClient.isCronetHttpURLConnection(connection)) {
            isContentEncodingGZip = false;
          }
        }
        // E.g. a 404 with error responses not accepted: the body is read up to maxLength, the
        // connection is disconnected and HttpResponseException(404, message) is thrown; if they
        // are accepted, the code falls through to buildInput.
        if (statusCode < 200 || statusCode >= 300) {
          if (!CronetUtils.acceptsErrorResponse(request)) {
            String reason = connection.getResponseMessage();
            try {
              int limit = requestInfo.getMaxLength();
              InputStream is;
              // getInputStream can throw for error statuses, so the error stream is read instead.
              try {
                is = connection.getInputStream();
              } catch (Exception ex) {
                is = connection.getErrorStream();
              }
              CronetUtils.readErrorResponse(isContentEncodingGZip,
                  connection.getHeaderFields(),
                  limit,
                  is,
                  contentType,
                  url,
                  retryPolicy);
            } catch (Throwable throwable) {
              // A failure while reading the error body is not fatal; its message is appended to
              // the reason and the status exception is still thrown.
              throwable.printStackTrace();
              reason = "reason = "
                  + (reason == null ? "" : reason)
                  + "  exception = "
                  + throwable.getMessage();
            }
            connection.disconnect();
            throw new HttpResponseException(
                statusCode, reason);
          }
        }

        body = buildInput(connection, isContentEncodingGZip);
        // buildInput returns null for a zero Content-Length; only requests that allow an empty
        // body get an empty byte array instead of a null body.
        if (body == null && CronetUtils.allowsEmptyBody(request)) {
          body = new TypedByteArray(contentType, new byte[0]);
        }
      } else {
        // The whole body is read now, bounded by maxLength, and the connection is then closed in
        // the finally block.
        final int limit = requestInfo.getMaxLength();
        request.contentTypeInfo = CronetUtils.parseContentType(contentType);
        byte[] bytes = CronetUtils.readResponseBody(
            url,
            limit,
            connection,
            startTime,
            request,
            responseUrl,
            statusCode,
            retryPolicy
        );
        body = new TypedByteArray(contentType, bytes);
      }
      response = new Response(
          url,
          statusCode,
          connection.getResponseMessage(),
          CronetUtils.getResponseHeaders(connection, cacheFlag),
          body);
      response.setExtraInfo(request);
    } catch (Exception e) {
      try {
        // A 304 and the "request canceled" IOException are rethrown unwrapped, skipping
        // onRequestFailed.
        if (e instanceof HttpResponseException) {
          if (((HttpResponseException) e).getStatusCode() == 304) {
            throw e;
          }
        }
        if (e instanceof IOException && "request canceled".equals(e.getMessage())) {
          throw e;
        }

        // Exception classes are matched by class name, so no compile-time dependency is needed;
        // only these failures take a retry count from the connection, and all others report 0.
        if ("com.ttnet.org.chromium.net.urlconnection.TTRequestCanceledException"
            .equals(e.getClass().getName())) {
          reportCancel();
          retryCount = CronetUtils.getRetryCount(connection);
        }

        if ("com.ttnet.org.chromium.net.impl.NetworkExceptionImpl".equals(e.getClass().getName())
            || "com.ttnet.org.chromium.net.impl.QuicExceptionImpl"
            .equals(e.getClass().getName())) {
          retryCount = CronetUtils.getRetryCount(connection);
        }

        CronetUtils.onRequestFailed(url,
            startTime,
            request,
            responseUrl,
            e,
            connection,
            retryPolicy);
        String message = e.getMessage();
        CronetUtils.notifyRequestState(reportable, message);
        // The response URL, not the request URL, becomes the exception's url.
        throw new RequestException(e,
            request,
            responseUrl,
                retryCount);
      } catch (Throwable throwable) {
        // Every path through this catch throws, so hasCancel is true for any failure and the
        // connection is always closed below.
        hasCancel = true;
        throw throwable;
      }
    } finally {
      // a failed streaming request is never finished through its body, so close it here
      if (!requestInfo.isStreaming() ||
          hasCancel) {
        // A successful streaming request keeps its connection open for the body's reader.
        CronetUtils.closeConnection(connection);
      }
      // endRequest runs only when beginRequest ran, keeping the counter balanced.
      if (!requestInfo.isStreaming()) {
        if (beginNetwork) {
          NetworkStateManager.getInstance().endRequest();
        }
      }
    }
    return response;
  }

  /**
   * Retries at most once: reconnect returns a fresh status without calling retryIfNeeded again.
   */
  private int retryIfNeeded(int currentStatusCode) throws IOException {
    if (CronetUtils.needsBdturingRetry(connection, request, currentStatusCode)) {
      return reconnect(true);
    }
    if (request.cacheFlag) {
      cacheFlag = true;
    }
    return currentStatusCode;
  }

  /**
   * Disconnects the old connection, then opens a new one with the current throttleSpeed; on
   * failure it reports, sets canceled and rethrows, wrapping a non-IOException with its message
   * and cause.
   */
  private int reconnect(boolean isBDturingRetry) throws IOException {
    if (connection != null) {
      connection.disconnect();
    }

    final String url = requestInfo.getUrl();
    try {
      connection = CronetUtils.openConnection(
          url,
          requestInfo,
          request,
          throttleSpeed);

      if (isBDturingRetry) {
        request.bdturingRetry = true;
        // Added before getResponseCode below sends the request, since request properties cannot be
        // set after connecting.
        connection.addRequestProperty("x-tt-bdturing-retry", "1");
      }
    } catch (Exception e) {
      CronetUtils.onRequestFailed(url,
          startTime,
          request,
          responseUrl,
          e,
          connection,
          retryPolicy);
      canceled = true;
      if (e instanceof IOException) {
        throw (IOException) e;
      } else {
        throw new IOException(e.getMessage(), e.getCause());
      }
    }
    return CronetUtils.getResponseCode(requestInfo,
        connection);
  }

  @Override
  public boolean setThrottleSpeed(long bytePerSec) {
    this.throttleSpeed = bytePerSec;
    if (connection != null) {
      try {
        Reflect.on(connection)
            .call("setThrottleNetSpeed", new Class[]{long.class}, bytePerSec);
      } catch (Throwable t) {
        t.printStackTrace();
        return false;
      }
    }
    return true;
  }

  /**
   * Opens the connection at once, so construction itself can fail with an IOException after
   * reporting the failure.
   */
  public CronetConnection(Request mRequest, ICronetClient mClient) throws IOException {
    super();
    this.requestInfo = mRequest;
    cronetClient = mClient;
    final String url = requestInfo.getUrl();
    connection = null;

    retryPolicy = requestInfo.getMetrics();
    if (retryPolicy != null) {
      request.createTime = retryPolicy.createTime;
      request.enqueueTime = retryPolicy.enqueueTime;
    }
    startTime = System.currentTimeMillis();
    request.startTime = startTime;
    request.state = 0;
    if (this.requestInfo.isStreaming()) {
      request.streaming = true;
    } else {
      request.streaming = false;
    }

    // reportable and context come only from a RequestContext; otherwise reportable stays false and
    // context stays null.
    if (mRequest.getExtraInfo() instanceof RequestContext) {
      request.context = (RequestContext) mRequest.getExtraInfo();
      reportable = request.context.reportable;
    }
    try {
      // throttleSpeed is still 0 here, since no setter can have run yet.
      connection = CronetUtils.openConnection(
          url,
          mRequest,
          request,
          throttleSpeed);
    } catch (Exception e) {
      CronetUtils.onRequestFailed(url,
          startTime,
          request,
          responseUrl,
          e,
          connection,
          retryPolicy);
      canceled = true;
      if (e instanceof IOException) {
        throw (IOException) e;
      } else {
        throw new IOException(e.getMessage(), e.getCause());
      }
    }
  }

  /**
   * Returns null without a connection; for zero Content-Length it calls finish and returns null,
   * while an unknown length (-1) still yields a lazy input.
   */
  private TypedInput buildInput(final HttpURLConnection httpConnection,
                                final boolean isGzip) throws IOException {
    if (httpConnection == null) {
      return null;
    }
    if (httpConnection.getContentLength() == 0) {
      finish();
      return null;
    }
    return new TypedInput() {
      @Override
      public String mimeType() {
        return CronetUtils.getHeader(httpConnection, "Content-Type");
      }

      @Override
      public long length() throws IOException {
        return httpConnection.getContentLength();
      }

      @Override
      public InputStream in() throws IOException {
        InputStream is = null;
        try {
          is = ResponseStreams.wrap(
              httpConnection.getInputStream(), httpConnection.getHeaderFields(), isGzip,
              retryPolicy);
        } catch (Exception ex) {
          if (!CronetUtils.acceptsErrorResponse(request)) {
            String reason = httpConnection.getResponseMessage();
            reason =
                "reason = " + (reason == null ? "" : reason) + "  exception = " + ex.getMessage();
            throw new HttpResponseException(
                httpConnection
                    .getResponseCode(), reason);
          }
          is = httpConnection.getErrorStream();
        }
        return new ConnectionInputStream(is, CronetConnection.this);
      }
    };
  }
}
