/*
 * Keeps one debug push connection over a WebSocket and passes its events to subclasses. connect
 * closes any earlier socket, opens a new one on a shared OkHttp client, and stores it as the
 * current socket. Listener callbacks then reach onConnected, onReceiveMessage or onConnectFailed
 * only while their socket is still current. Each method first asks PatchProxy and returns early
 * when the call is handled there.
 */
package com.tt.miniapp.debug;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.net.NetBus;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public abstract class AbsPushDebugServer {
  public static ChangeQuickRedirect changeQuickRedirect;

  protected static final String TAG = "AbsPushDebugServer";

  /**
   * Built on the first getOkHttpClient call and reused by every later connect.
   */
  private OkHttpClient mOkHttpClient = null;

  protected volatile WebSocket mWebSocket = null;

  /**
   * Each connect makes its own listener, which holds that connect's context and start time and
   * hands them to the hooks.
   */
  class PushDebugSocketListener extends WebSocketListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final Context context;

    /**
     * Taken from SystemClock.elapsedRealtime, so hooks can measure connect time in milliseconds
     * unaffected by wall-clock changes.
     */
    final long startTs;

    PushDebugSocketListener(Context context, long startTs) {
      this.context = context;
      this.startTs = startTs;
    }

    public void onMessage(WebSocket webSocket, String text) {
      if (PatchProxy.proxy(new Object[] { webSocket, text }, this, changeQuickRedirect, false, 72156).isSupported)
        return;
      super.onMessage(webSocket, text);
      BdpLogger.i("AbsPushDebugServer", text);
      // Text from a socket that a later connect has replaced is logged but not passed on.
      if (AbsPushDebugServer.this.mWebSocket != webSocket)
        return;
      AbsPushDebugServer.this.onReceiveMessage(this.context, text);
    }

    public void onOpen(WebSocket webSocket, Response response) {
      if (PatchProxy.proxy(new Object[] { webSocket, response }, this, changeQuickRedirect, false, 72158).isSupported)
        return;
      super.onOpen(webSocket, response);
      BdpLogger.i("AbsPushDebugServer", "onOpen");
      // The socket is stored as soon as connect starts it, so releaseIfNeed can also close a
      // connect that is still pending; a socket that was replaced is ignored here. The field is
      // volatile because OkHttp calls this listener on its own threads.
      if (AbsPushDebugServer.this.mWebSocket != webSocket)
        return;
      AbsPushDebugServer.this.onConnected(this.context, webSocket, this.startTs);
    }

    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
      if (PatchProxy.proxy(new Object[] { webSocket, throwable, response }, this, changeQuickRedirect, false, 72157).isSupported)
        return;
      super.onFailure(webSocket, throwable, response);
      BdpLogger.e("AbsPushDebugServer", throwable);
      // EOF means the peer closed the connection; it is not reported as a failure
      if (throwable instanceof EOFException)
        return;
      AbsPushDebugServer.this.onConnectFailed(this.context, throwable, response, this.startTs);
    }
  }

  private static final int TIME_OUT = 10000;

  private void releaseIfNeed() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72161).isSupported)
      return;
    try {
      WebSocket webSocket = this.mWebSocket;
      // Close code 1000 is the normal-closure code of the WebSocket protocol.
      if (webSocket != null)
        webSocket.close(1000, "release");
      // If close throws, this line is skipped and the field keeps the old socket until connect
      // overwrites it.
      this.mWebSocket = null;
      return;
    } catch (Exception exception) {
      BdpLogger.e("AbsPushDebugServer", exception);
      return;
    }
  }

  private OkHttpClient getOkHttpClient() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 72160);
    if (patchProxyResult.isSupported)
      return (OkHttpClient)patchProxyResult.result;
    if (this.mOkHttpClient == null)
      this.mOkHttpClient = NetBus.getDebugClient().newBuilder().retryOnConnectionFailure(true).readTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(10000L, TimeUnit.MILLISECONDS).connectTimeout(10000L, TimeUnit.MILLISECONDS).build();
    return this.mOkHttpClient;
  }

  public void connect(Context context, String url) {
    if (PatchProxy.proxy(new Object[] { context, url }, this, changeQuickRedirect, false, 72159).isSupported)
      return;
    BdpLogger.i("AbsPushDebugServer", "connect", url);
    // Read before the old socket is released, so the reported time covers the whole connect.
    long startTs = SystemClock.elapsedRealtime();
    releaseIfNeed();
    Request request = (new Request.Builder()).url(url).build();
    // newWebSocket returns at once and connects in the background; the field is set here so the
    // listener's current-socket checks match this socket.
    this.mWebSocket = getOkHttpClient().newWebSocket(request, new PushDebugSocketListener(context, startTs));
  }

  public abstract boolean handleTmaTest(Context context, Uri uri);

  /**
   * Default is a no-op; it runs on an OkHttp thread, not the caller's.
   */
  public void onConnectFailed(Context context, Throwable throwable, Response response, long startTs) {}

  public void onConnected(Context context, WebSocket webSocket, long startTs) {}

  /**
   * Package-private, so only subclasses in this package can implement it.
   */
  abstract void onReceiveMessage(Context context, String message);
}
