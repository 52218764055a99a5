/*
 * Connects to a live-reload debug server named in a launch URL and opens mini app schemas that the
 * server pushes. prepareForLiveReloadDebug checks the URL's action and server query parameters and
 * opens a WebSocket to the server. The listener turns each text message with type "cmd" and cmd
 * "open" into a MiniAppHostManager.openSchema call. Callers reach the object through the lazily
 * created instance from getInstance.
 */
package com.tt.miniapp.debug;

import android.net.Uri;

import androidx.annotation.Keep;

import com.tt.miniapphost.AppBrandLogger;
import com.tt.miniapphost.MiniAppHostManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MiniAppDebugHelper {
    private static final String TAG = "MiniAppDebugHelper";

    public static MiniAppDebugHelper getInstance() {
        // The outer test skips locking once the instance exists, and the inner test stops two
        // threads that both saw null from each building one.
        if (sInstance == null) {
            synchronized (MiniAppDebugHelper.class) {
                if (sInstance == null) {
                    sInstance = new MiniAppDebugHelper();
                }
            }
        }
        return sInstance;
    }

    private static MiniAppDebugHelper sInstance;

    public void prepareForLiveReloadDebug(String rawUrl) {
        AppBrandLogger.log(TAG, "Tma test schema: " + rawUrl);
        final Uri uri = Uri.parse(rawUrl);
        final String action = uri.getQueryParameter("action");
        // Any other action, including a missing one, leaves the URL ignored and makes no
        // connection.
        if (!"debugServer".equals(action)) {
            return;
        }
        String server = uri.getQueryParameter("server");
        AppBrandLogger.log(TAG, "Tma test debug server: " + server);
        if (server == null) {
            return;
        }
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for a server string it cannot parse
            // as a URL, so setup is logged and ended instead of failing the caller.
            request = new Request.Builder()
                    .url(server)
                    .build();
        } catch (IllegalArgumentException e) {
            AppBrandLogger.log(TAG, "Tma test invalid debug server: " + server);
            return;
        }

        // Each call builds its own client and keeps no reference to it or the socket, leaving all
        // further work to the listener callbacks.
        OkHttpClient client = new OkHttpClient.Builder().build();
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                AppBrandLogger.log(TAG, "onMessage: " + text);

                try {
                    // A handled message looks like
                    // {"type":"cmd","body":{"cmd":"open","params":{"schema":...}}}, and a missing
                    // key throws JSONException, which is caught below, so the message is dropped.
                    JSONObject jsonObject = new JSONObject(text);
                    String type = jsonObject.getString("type");
                    if ("cmd".equals(type)) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        String cmd = body.getString("cmd");
                        if ("open".equals(cmd)) { //打开
                            String schema = body.getJSONObject("params").getString("schema");
                            AppBrandLogger.log(TAG, "schema: " + schema);
                            MiniAppHostManager.getInstance().openSchema(schema);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                AppBrandLogger.log(TAG, "onClosed");
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                AppBrandLogger.log(TAG, "onFailure");
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                try {
                    AppBrandLogger.log(TAG, "onOpen: " + response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
