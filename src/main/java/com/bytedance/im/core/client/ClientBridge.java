package com.bytedance.im.core.client;

import com.bytedance.im.core.c.IMMessage;
import com.bytedance.im.core.c.IMConversation;
import com.bytedance.im.core.internal.queue.http.HttpCallback;
import com.bytedance.im.core.internal.queue.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * What the app gives the IM client: the user, device and app ids, the token, how requests reach
 * the server (HTTP or the websocket) and where the client reports its state. The app implements
 * the short-named methods; the client calls the named ones, which forward to them.
 */
public abstract class ClientBridge {
    /** Search index hooks. */
    public abstract SearchIndexHooks f();

    /** Message hooks. */
    public abstract MessageHooks i();

    /** The user's token. */
    public abstract String m();

    /** The device id. */
    public abstract String n();

    /** The app id. */
    public abstract int s();

    /** The user id; 0 when nobody is logged in. */
    public abstract long l();

    /** Whether the websocket is connected. */
    public abstract boolean p();

    /** Told of messages the client dropped. */
    public abstract void a(List<IMMessage> messages);

    /** Whether a conversation is shown. */
    public abstract boolean a(IMConversation conversation);

    /** Whether the network is available. */
    public abstract boolean q();

    /** Whether requests may go over the websocket. */
    public abstract boolean o();

    /** Headers sent with every request; may be null. */
    public abstract Map<String, String> j();

    /** The key of the secure user id. */
    public abstract String r();

    /** Told the client logged out. */
    public abstract void g();

    /** The IM app id the server knows the app by. */
    public abstract int t();

    /** Told the token was refused, with the error code. */
    public abstract void a(int code);

    /** Told a pull of an inbox started (state 0) or ended. */
    public abstract void a(int inboxType, int state);

    /** Told how init of an inbox went: 0 start, 1 success, 2 error, 3 already done. */
    public abstract void b(int inboxType, int state);

    /** Told a pull of messages of an inbox ran, and why. */
    public abstract void c(int inboxType, int reason);

    /** Sends an HTTP request. */
    public abstract void a(HttpRequest request, HttpCallback callback);

    /** Told how loading the first page went, with the time range loaded. */
    public abstract void a(int result, long from, long to);

    /** Sends a request over the websocket. */
    public abstract void a(int method, long sequenceId, String path, byte[] payload);

    public final Map<String, String> getCommonHeaders() {
        return j();
    }

    public final long getUid() {
        return l();
    }

    public final String getToken() {
        return m();
    }

    public final String getDeviceId() {
        return n();
    }

    public final int getAppId() {
        return s();
    }

    public final boolean isWsConnected() {
        return p();
    }

    public final boolean isNetAvailable() {
        return q();
    }

    public final void onErrorCode(int code) {
        a(code);
    }
}
