/*
 * Connects a Flutter app to the native message channel SDK. Over a method channel, Dart
 * configures, connects, disconnects, checks status and sends payloads; over an event channel it
 * receives messages and connection changes. configure must run before connect, because connect
 * builds its ChannelInfo from the builder configure stores and fails with an error otherwise.
 * configure also sets the channel id used by every later status, disconnect and send call. While a
 * Dart stream listens, a listener registered with the shared WsChannelListenerHub turns each
 * incoming event into a map and posts it to the sink on the main thread.
 */
package com.bytedance.flutter.wschannel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.common.wschannel.ChannelInfo;
import com.bytedance.common.wschannel.WsChannelSdk;
import com.bytedance.common.wschannel.app.MessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectionEvent;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.common.wschannel.model.WsChannelMsg.MsgHeader;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.account.AccountDomainProvider;
import com.ss.android.token.TokenManager;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class WsChannelPlugin implements StreamHandler,
    MethodCallHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays 1 until configure supplies a non-null channel_id.
     */
    private int channelId = 1;
    /**
     * The hub listener for the current event stream, kept so onCancel can remove this same
     * instance.
     */
    private MessageReceiveListener listener;
    /**
     * Stored by configure. connect calls build() on it each time, so a later configure takes
     * effect on the next connect.
     */
    private ChannelInfo.Builder config;

    /**
     * Every sink call is posted through a main-looper Handler, so the sink runs on the main thread
     * as Flutter channels require.
     */
    private MessageReceiveListener createListener(
        final EventSink sink) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sink}, this, changeQuickRedirect, false, 23665);

        if (proxyResult.isSupported) {
            return (MessageReceiveListener) proxyResult.result;
        } else {
            return new MessageReceiveListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                private Handler handler = new Handler(Looper.getMainLooper());

                @Override
                public void onReceiveMsg(WsChannelMsg msg) {
                    PatchProxyResult receiveResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 23660);

                    if (!receiveResult.isSupported) {
                        // Headers are added only when the message has a header list. They are
                        // flattened to a key-value map in which a repeated key keeps its last
                        // value.
                        Map<String, Object> data = new HashMap();
                        data.put("sequence_id", msg.getSequenceId());
                        data.put("log_id", msg.getLogId());
                        data.put("service", msg.getService());
                        data.put("method", msg.getMethod());
                        data.put("payload", msg.getPayload());
                        data.put("payload_type", msg.getPayloadType());
                        data.put("payload_encoding", msg.getPayloadEncoding());
                        if (msg.getHeaders() != null) {
                            Map<String, String> headers = new HashMap();
                            Iterator iterator = msg.getHeaders().iterator();

                            while (iterator.hasNext()) {
                                MsgHeader header = (MsgHeader) iterator.next();
                                headers.put(header.getKey(), header.getValue());
                            }

                            data.put("headers", headers);
                        }

                        this.sendEvent("receive_message_event", data);
                    }
                }

                // Every event reaches Dart as a map with event_name and value; a null name is sent
                // as unknown.
                private void sendEvent(String name,
                    final Object value) {
                    if (PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, 23658).isSupported) {
                        return;
                    }

                    if (name == null) {
                        name = "unknown";
                    }

                    final Map<String, Object> result = new HashMap();
                    result.put("event_name", name);
                    result.put("value", value);
                    this.handler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23657).isSupported) {
                                sink.success(result);
                            }
                        }
                    });
                }

                @Override
                public void onReceiveConnectEvent(final ConnectionEvent connection, JSONObject event) {
                    if (PatchProxy.proxy(new Object[]{connection, event}, this, changeQuickRedirect, false, 23659).isSupported) {
                        return;
                    }

                    // optInt and optString fall back to 0 and an empty string for absent fields,
                    // so the event map always carries all three keys.
                    final int state = event.optInt("state");
                    final String url = event.optString("url");
                    final String error = event.optString("error");
                    this.sendEvent("connection_changed_event", new HashMap<String, Object>() {
                        {
                            this.put("connection_status", state);
                            this.put("connection_url", url);
                            this.put("connection_error", error);
                        }
                    });
                }
            };
        }
    }

    @Override
    public void onListen(Object arguments,
        EventSink sink) {
        if (PatchProxy.proxy(new Object[]{arguments, sink}, this, changeQuickRedirect, false, 23667).isSupported) {
            return;
        }

        // Each stream gets its own listener bound to its sink before it joins the hub.
        this.listener = this.createListener(sink);
        WsChannelListenerHub.getInstance().addListener(this.listener);
    }

    @Override
    public void onCancel(Object arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, changeQuickRedirect, false, 23668).isSupported) {
            return;
        }

        // Removes exactly the listener added in onListen. If no stream was active the field is
        // null, and removeListener ignores it.
        WsChannelListenerHub.getInstance().removeListener(this.listener);
        this.listener = null;
    }

    /**
     * One plugin instance handles both channels on the registrar's messenger, so configuration and
     * streams share its fields.
     */
    public static void registerWith(Registrar registrar) {
        if (PatchProxy.proxy(new Object[]{registrar}, (Object) null, changeQuickRedirect, true, 23661).isSupported) {
            return;
        }

        MethodChannel methodChannel = new MethodChannel(registrar.messenger(), "plugins.flutter.io/wschannel");
        EventChannel eventChannel = new EventChannel(registrar.messenger(), "plugins.flutter.io/wschannel.event");
        WsChannelPlugin plugin = new WsChannelPlugin();
        methodChannel.setMethodCallHandler(plugin);
        eventChannel.setStreamHandler(plugin);
    }

    /**
     * Turns alternating key and value arguments into a map nested under result, so
     * wrapResult("success", true) returns {result: {success: true}}. A null array or an odd number
     * of arguments throws IllegalArgumentException.
     */
    private HashMap<String, Object> wrapResult(Object... objects) {
        Object[] proxyArgs = new Object[]{objects};
        PatchProxyResult proxyResult = PatchProxy.proxy(proxyArgs, this, changeQuickRedirect, false, 23670);

        if (proxyResult.isSupported) {
            return (HashMap) proxyResult.result;
        } else if (objects != null && objects.length % 2 == 0) {
            // Entry i takes key objects[2i] and value objects[2i+1]; a repeated key keeps its
            // later value.
            int pairCount = objects.length / 2;
            final Map<Object, Object> map = new HashMap(pairCount);

            for (int i = 0; i < pairCount; ++i) {
                map.put(objects[i * 2], objects[i * 2 + 1]);
            }

            return new HashMap<String, Object>() {
                {
                    this.put("result", map);
                }
            };
        } else {
            throw new IllegalArgumentException("objects should not be null or odd number");
        }
    }

    private void checkConnected(MethodCall call,
        Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 23669).isSupported) {
            return;
        }

        // Replies {result: {isConnected: true or false}} for the current channel id.
        result.success(this.wrapResult("isConnected", WsChannelSdk.isConnected(this.channelId)));
    }

    private void disconnect(MethodCall call,
        Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 23671).isSupported) {
            return;
        }

        // Disconnecting is skipped when the channel is not connected, and the reply is null either
        // way.
        if (WsChannelSdk.isConnected(this.channelId)) {
            WsChannelSdk.disconnect(this.channelId);
        }

        result.success(null);
    }

    private void connect(MethodCall call,
        Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 23663).isSupported) {
            return;
        }

        // Without a prior configure the call fails and the SDK is not touched.
        if (this.config == null) {
            result.error("ChannelInfo is Null", "Please configure first.", (Object) null);
            return;
        }

        try {
            // init registers the hub as the SDK's listener on every connect, before the connection
            // is built from the stored config.
            WsChannelSdk.init(WsChannelListenerHub.getInstance());
            WsChannelSdk.connect(this.config.build());
        } catch (Exception e) {
            // Any SDK exception reaches Dart with its simple class name as the error code and its
            // message as the error message.
            result.error(e.getClass().getSimpleName(), e.getMessage(), (Object) null);
            return;
        }

        result.success(null);
    }

    @Override
    public void onMethodCall(MethodCall call,
        Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 23666).isSupported) {
            return;
        }

        // Dispatches by method name; an unknown name is answered as not implemented.
        if (call.method.equals("configure")) {
            this.configure(call, result);
        } else if (call.method.equals("connect")) {
            this.connect(call, result);
        } else if (call.method.equals("disconnect")) {
            this.disconnect(call, result);
        } else if (call.method.equals("isConnected")) {
            this.checkConnected(call, result);
        } else if (call.method.equals("sendPayload")) {
            this.sendPayload(call, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Sends only while the channel is connected, and always replies {result: {success: ...}}.
     * message_struct must be present with Integer service and method and a byte[] payload;
     * headers, sequence_id and log_id are optional.
     */
    private void sendPayload(MethodCall call,
        Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 23662).isSupported) {
            return;
        }

        boolean success = false;
        if (WsChannelSdk.isConnected(this.channelId)) {
            Map messageStruct = (Map) call.argument("message_struct");
            int service = (Integer) messageStruct.get("service");
            int method = (Integer) messageStruct.get("method");
            Object sequenceId = messageStruct.get("sequence_id");
            Object logId = messageStruct.get("log_id");
            byte[] payload = (byte[]) messageStruct.get("payload");
            Log.i("BDWschannelPlugin", "payload: " + new String(payload));
            String payloadType = (String) messageStruct.get("payload_type");
            String payloadEncoding = (String) messageStruct.get("payload_encoding");
            WsChannelMsg.Builder builder = WsChannelMsg.Builder.create(this.channelId).setService(service).setMethod(method).setPayload(payload).setPayloadType(payloadType).setPayloadEncoding(payloadEncoding);
            Iterator iterator;
            Entry header;
            if (messageStruct.containsKey("headers")) {
                Map headers = (Map) messageStruct.get("headers");
                if (headers != null) {
                    iterator = headers.entrySet().iterator();

                    while (iterator.hasNext()) {
                        header = (Entry) iterator.next();
                        // Header keys and values are cast to String, so a non-string entry makes
                        // this cast throw.
                        builder.addHeader((String) header.getKey(), (String) header.getValue());
                    }
                }
            }

            // sequence_id and log_id are set only when present, and each may arrive as any Number.
            if (sequenceId != null) {
                builder.setSequenceId(((Number) sequenceId).longValue());
            }

            if (logId != null) {
                builder.setLogId(((Number) logId).longValue());
            }

            // A send that throws is logged and reported as success false, not as a channel error.
            try {
                WsChannelSdk.sendPayload(builder.build());
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        result.success(this.wrapResult("success", success));
    }

    public WsChannelPlugin() {
    }

    /**
     * A missing configuration_struct is reported as an Argument Error. app_id, fpid and
     * app_version are unboxed directly, so each must be present as an Integer.
     */
    private void configure(MethodCall call,
        Result result) {
        if (PatchProxy.proxy(new Object[]{call, result}, this, changeQuickRedirect, false, 23664).isSupported) {
            return;
        }

        Map configMap = (Map) call.argument("configuration_struct");
        if (configMap == null) {
            result.error("Argument Error", "[configuration_struct] not found.", (Object) null);
            return;
        }

        String token = (String) configMap.get("access_key");
        int appId = (Integer) configMap.get("app_id");
        int fpid = (Integer) configMap.get("fpid");
        // String.valueOf turns a missing device_id or install_id into the text null instead of
        // failing.
        String deviceId = String.valueOf(configMap.get("device_id"));
        String installId = String.valueOf(configMap.get("install_id"));
        Object sessionId = configMap.get("session_id");
        int appVersion = (Integer) configMap.get("app_version");
        // The field is updated before the builder is created, so both the builder and later SDK
        // calls use the new id.
        if (configMap.containsKey("channel_id")) {
            Object channel = configMap.get("channel_id");
            if (channel != null) {
                this.channelId = (Integer) channel;
            }
        }

        Object platform = configMap.get("platform");
        Object network = configMap.get("network");
        List<String> urls = (List) configMap.get("urls");
        Map<String, String> customParams = (Map) configMap.get("custom_params");
        // Starts from custom_params or an empty map. session_id, platform and network are then
        // added as sid, platform and network_state, replacing same-named entries; session_id must
        // be a String.
        if (customParams == null) {
            customParams = new HashMap();
        }

        if (sessionId != null) {
            ((Map) customParams).put("sid", (String) sessionId);
        }

        if (platform != null) {
            ((Map) customParams).put("platform", String.valueOf(platform));
        }

        if (network != null) {
            ((Map) customParams).put("network_state", String.valueOf(network));
        }

        // Headers are read from TokenManager for the https URL of the current account domain at
        // configure time, not at connect.
        String domain = AccountDomainProvider.getInstance().getDomain();
        Map<String, String> headers = TokenManager.getRequestHeaders("https://" + domain);
        this.config = ChannelInfo.Builder.create(this.channelId).setAppId(appId).setFpid(fpid).setDeviceId(deviceId).setInstallId(installId).setCustomParams((Map) customParams).setAccessKey(token).setAppVersion(appVersion).setHeaders(headers).setUrls(urls);
        result.success(null);
    }
}
