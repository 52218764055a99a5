/*
 * Bridges the Dart side to the native IM SDK: register creates the method channel, a string
 * message channel and an event channel, and makes one instance handle both method calls and the
 * event stream. Method calls are dispatched by name either to the login and connection logic here
 * or to the conversation and message handlers. State lives in static fields shared across calls:
 * the event sink, the client info parsed in init, the cached user id and token, and the
 * preferences opened in the constructor. Native callbacks push maps to Dart through the event sink
 * on the main thread. setClientCallback has to run before init and login, which pass the callback
 * on.
 */
package com.bytedance.ttim;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.wschannel.model.ConnectionState;
import com.bytedance.im.core.client.DefaultImClient;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.IMOptions;
import com.bytedance.im.core.diagnostics.ImLogger;
import com.bytedance.im.sugar.wsclient.MessageWsClient;
import com.bytedance.im.sugar.wsclient.model.ClientInfo;
import com.bytedance.ttim.messages.ConversationChannelHandler;
import com.bytedance.ttim.messages.MessagePlugin;
import com.ss.android.agilelogger.ALog;
import com.ss.android.common.event.EventReporter;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StringCodec;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ImPlugin implements EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    /**
     * Assigned in register; null until then.
     */
    public static MethodChannel methodChannel;
    /**
     * String-codec channel on tt_im_cqc, created in register; no handler is set on it here.
     */
    public static BasicMessageChannel<String> cqcChannel;
    private PluginRegistry.Registrar registrar;

    /**
     * Set by onListen and cleared by onCancel; every event post checks it when it runs and drops
     * the event if it is null.
     */
    public static EventChannel.EventSink eventSink;
    public static Context context;
    /**
     * Fallbacks for getUserId and getToken when the preferences lack the key; written by login and
     * renewToken.
     */
    private static String cachedUserId;
    private static String cachedToken;
    /**
     * Parsed from the wsOptions JSON in init; while it is null, connectWs replies false and login
     * skips connecting the socket.
     */
    private static ClientInfo clientInfo;
    /**
     * Passed to the IM client in init and to the conversation observer in login, so it must be set
     * before those calls.
     */
    private static DefaultImClient clientCallback;
    /**
     * Each listener is told of every method call after dispatch, including unknown method names.
     */
    private static final List<CallListener> listeners = new LinkedList<>();
    /**
     * Becomes true only at the end of init; logout does nothing before that.
     */
    private static boolean initialized = false;
    /**
     * Opened in the constructor on im_cache, so getUserId and getToken throw NullPointerException
     * if they are called before register.
     */
    private static SharedPreferences prefs;

    public static ClientInfo getClientInfo() {
        return clientInfo;
    }

    public interface CallListener {
        void onCall(MethodCall call);
    }

    public static String getUserId() {
        // The persisted value wins; the cached field is used only when the key is absent.
        return prefs.getString("userId", cachedUserId);
    }

    public static String getToken() {
        return prefs.getString("token", cachedToken);
    }

    /**
     * token 失效通知
     */
    public static void notifyTokenInvalid() {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("method", "token_invalid");
        // The sink is read inside the runnable because onCancel may clear it between posting and
        // running.
        FlutterResultHelper.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventSink == null) return;
                eventSink.success(map);
            }
        });
    }

    public static void setClientCallback(DefaultImClient impl) {
        clientCallback = impl;
    }

    @Override
    public void onCancel(Object o) {
        eventSink = null;
    }

    /**
     * Private, so only register creates an instance; it also stores the registrar context in the
     * static context field.
     */
    private ImPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
        this.context = registrar.context();
        prefs = this.registrar.context().getSharedPreferences("im_cache", Context.MODE_PRIVATE);
    }

    private void replyIsLogined(MethodChannel.Result result) {
        FlutterResultHelper.replySuccess(result, IMClient.getInstance().isLogined());
    }

    /**
     * ws状态回调
     *
     * @param status
     */
    public static void onWsStatusChanged(final ConnectionState status) {
        if (status == null) return;
        final HashMap<String, Object> map = new HashMap<>();
        // Maps the connection state to a small int for Dart: CONNECTED→2, CONNECTING→1, any other
        // state→0; e.g. CONNECTING sends {method: ws_status_changed, status: 1}.
        int i = 0;
        switch (status) {
            case CONNECTED:
                i = 2;
                break;
            case CONNECTING:
                i = 1;
                break;
            default:
                i = 0;
                break;
        }
        map.put("method", "ws_status_changed");
        map.put("status", i);
        FlutterResultHelper.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventSink == null) return;
                eventSink.success(map);
            }
        });
    }

    private void disconnectWs(MethodChannel.Result result) {
        MessageWsClient.getInstance().disconnect();
        // Replies true whether or not a connection was open.
        FlutterResultHelper.replySuccess(result, true);
    }

    private void replyWsConnected(MethodChannel.Result result) {
        FlutterResultHelper.replySuccess(result, MessageWsClient.getInstance().isConnected());
    }

    private void connectWs(MethodChannel.Result result) {
        if (clientInfo != null) {
            // Connects with the app id and token held in clientInfo; the true reply means only
            // that connect was started, and later states arrive through onWsStatusChanged.
            MessageWsClient.getInstance().connect(registrar.activeContext(), clientInfo.appId, clientInfo);
            FlutterResultHelper.replySuccess(result, true);
        } else {
            FlutterResultHelper.replySuccess(result, false);
        }
    }

    private void logout(MethodChannel.Result result) {
        // Before init, replies false and leaves the client and socket untouched.
        if (!initialized) { FlutterResultHelper.replySuccess(result, false); return; }
        IMClient.getInstance().logout();
        MessageWsClient.getInstance().disconnect();
        FlutterResultHelper.replySuccess(result, true);
        // Conversation listeners are removed last, after the IM client has logged out and the
        // socket is closed.
        ConversationChannelHandler.getInstance().unregisterListeners();
    }

    public static void register(PluginRegistry.Registrar registrar) {
        // The channel names here must match the ones the Dart side opens.
        methodChannel = new MethodChannel(registrar.messenger(), "plugins.flutter.bytedance/tt_im");
        ImPlugin instance = new ImPlugin(registrar);
        // The same instance also serves as the event stream handler below.
        methodChannel.setMethodCallHandler(instance);
        registrar.activeContext();
        cqcChannel = new BasicMessageChannel<String>(registrar.messenger(), "plugins.flutter.bytedance/tt_im_cqc", StringCodec.INSTANCE);
        EventChannel eventChannel = new EventChannel(registrar.messenger(), "plugins.flutter.bytedance/tt_im_event");
        eventChannel.setStreamHandler(instance);
        // The conversation and message handlers set up their own channels on the same messenger.
        ConversationChannelHandler.getInstance().setupChannel(registrar);
        MessagePlugin.getInstance().register(registrar);
    }

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // Only the latest listener is kept; the static notifiers send through this field.
        ImPlugin.eventSink = eventSink;
    }
    private void renewToken(MethodCall call, MethodChannel.Result result) {
        // A missing token becomes null; putString with a null value removes the stored key, so
        // getToken then falls back to this null cache.
        cachedToken = call.argument("token");
        if (clientInfo != null) {
            // Keeps the token inside clientInfo current, so the next socket connect uses it.
            clientInfo.token = cachedToken;
        }
        // apply writes asynchronously; the reply does not wait for the disk write.
        prefs.edit().putString("token", cachedToken).apply();
        FlutterResultHelper.replySuccess(result, true);
    }
    private void login(MethodCall call, MethodChannel.Result result) {
        cachedUserId = call.argument("userId");
        cachedToken = call.argument("token");
        if (clientInfo != null) {
            clientInfo.token = cachedToken;
        }
        prefs.edit().putString("userId", cachedUserId).putString("token", cachedToken).apply();
        // resetSession runs after the new credentials are stored and before the socket connects.
        IMClient.getInstance().resetSession();
        if (clientInfo != null) {
            MessageWsClient.getInstance().connect(registrar.activeContext(), clientInfo.appId, clientInfo);
        }
        // Registers whatever setClientCallback stored, which is null if it never ran.
        ConversationChannelHandler.getInstance().registerObserver(clientCallback);
        // isLogined is read now on the calling thread, before the posted reply, so it reflects the
        // state at this moment and not after the socket connects.
        FlutterResultHelper.replySuccess(result, IMClient.getInstance().isLogined());
    }

    private void init(MethodCall call, MethodChannel.Result result) {
        IMOptions options = null;
        try {
            String optionsStr = call.argument("options");
            String wsOptions = call.argument("wsOptions");
            // Gson returns null for a null string, so a missing options argument makes the next
            // line throw and falls through to the defaults.
            options = FlutterResultHelper.gson.fromJson(optionsStr, IMOptions.class);
            options.autoMergeAttachment = true;
            options.fetchConversationWhenAddedToGroup = true;
            options.autoDeleteConversationWhenRemoved = true;
            // wsOptions is optional; when it is empty, clientInfo keeps any value from an earlier
            // init.
            if (!TextUtils.isEmpty(wsOptions)) {
                clientInfo = FlutterResultHelper.gson.fromJson(wsOptions, ClientInfo.class);
            }
        } catch (Exception ex) {
            // Any parse failure, including one in wsOptions after options parsed, replaces options
            // with the defaults, which do not get the three flags set above.
            options =  IMOptions.defaultOptions();
        }
        // The logger routes SDK logs: JSON logs go to EventReporter, errors and warnings go to
        // ALog as text, and each path swallows its own exceptions.
        IMClient.getInstance().init(registrar.activeContext().getApplicationContext(), options,new ImLogger() {
            @Override
            public void logJson(String category, JSONObject logJson){
                try {
                    EventReporter.report(category, logJson);
                } catch (Exception ex) {
                }
            }
            @Override
            public void error(String tag, String msg, Throwable tr) {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(msg);
                    if (tr != null) {
                        // The throwable is appended as text, e.g. msg "x" with an IOException
                        // gives "x throwable: java.io.IOException".
                        builder.append(" throwable: ").append(tr.toString());
                    }
                    ALog.d(tag, builder.toString());
                } catch (Exception ex) {
                }
            }
            @Override
            public void warn(String tag, String msg, Throwable tr) {
                try {
                    StringBuilder builder = new StringBuilder();
                    builder.append(msg);
                    if (tr != null) {
                        builder.append(" throwable: ").append(tr.toString());
                    }
                    ALog.i(tag, builder.toString());
                } catch (Exception ex) {
                }
            }
        });
        IMClient.getInstance().setClientCallback(clientCallback);
        // Each init call adds a new MessageEventListener, which forwards received messages to
        // MessagePlugin.
        IMClient.getInstance().addMessageListener(new MessageEventListener());

        // Set after the client is configured, just before the success reply.
        initialized = true;
        FlutterResultHelper.replySuccess(result, true);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Dispatch by method name, and each branch owns the reply. Some Dart names map to
        // differently named handlers, e.g. markConversationRead and markConversationAsRead both go
        // to clearConversationMessages.
        switch (call.method) {
            case "init":
                init(call, result);
                break;
            case "login":
                login(call, result);
                break;
            case "renewToken":
                renewToken(call, result);
                break;
            case "logout":
                logout(result);
                break;
            case "isLogined":
                replyIsLogined(result);
                break;
            case "connectWS":
                connectWs(result);
                break;
            case "disconnectWS":
                disconnectWs(result);
                break;
            case "isWsConnected":
                replyWsConnected(result);
                break;
            case "getConversations":
                ConversationChannelHandler.getInstance().getConversationsByIds(call, result);
                break;
            case "readDraft":
                ConversationChannelHandler.getInstance().getDraft(call, result);
                break;
            case "saveDraft":
                ConversationChannelHandler.getInstance().saveDraft(call, result);
                break;
            case "getAllConversations":
                ConversationChannelHandler.getInstance().getConversationList(result);
                break;
            case "loadAllConversations":
                ConversationChannelHandler.getInstance().refreshConversations(result);
                break;
            case "loadUnreadMention":
                ConversationChannelHandler.getInstance().getUnreadMentionInfo(call, result);
                break;
            case "markAllConversationRead":
                ConversationChannelHandler.getInstance().markAllRead(call, result);
                break;
            case "markConversationRead":
                ConversationChannelHandler.getInstance().clearConversationMessages(call, result);
                break;
            case "deleteConversation":
                ConversationChannelHandler.getInstance().deleteConversationAsync(call, result);
                break;
            case "markConversationAsRead":
                ConversationChannelHandler.getInstance().clearConversationMessages(call, result);
                break;
            case "hasUnreadMention":
                ConversationChannelHandler.getInstance().hasUnreadMention(call, result);
                break;
            case "createSingleConversation":
                ConversationChannelHandler.getInstance().getConversationIdBySingleId(call, result);
                break;
            case "muteConversation":
                ConversationChannelHandler.getInstance().setConversationMute(call, result);
                break;
            case "topConversation":
                ConversationChannelHandler.getInstance().setConversationTop(call, result);
                break;
            case "batchUpdateConversationLocalExts":
                ConversationChannelHandler.getInstance().updateLocalExts(call, result);
                break;
            case "synchronousData":
                ConversationChannelHandler.getInstance().resetConversations(call, result);
                break;
            case "updateConversationLocalExt":
                ConversationChannelHandler.getInstance().updateLocalExt(call, result);
                break;
            case "getConversation":
                ConversationChannelHandler.getInstance().getConversationInfo(call, result);
                break;
            // 消息相关
            case "refreshMediaUrl":
                MessagePlugin.getInstance().queryMessage(call, result);
                break;
            case "sendMessage":
                MessagePlugin.getInstance().sendMessageAsync(call, result);
                break;
            case "resendMessage":
                MessagePlugin.getInstance().resendMessage(call, result);
                break;
            case "getMessageStatus":
                MessagePlugin.getInstance().checkMessageStatus(call, result);
                break;
            case "checkResult":
                break;
            case "loadOlderMessages":
                MessagePlugin.getInstance().loadOlderMessages(call, result);
                break;
            case "realSend":
                MessagePlugin.getInstance().editMessage(call, result);
                break;
            case "updateMessageStatus":
                MessagePlugin.getInstance().updateMessageStatus(call, result);
                break;
            case "loadInitMessages":
                MessagePlugin.getInstance().fetchMessages(call, result);
                break;
            case "loadNewerMessages":
                MessagePlugin.getInstance().loadNewerMessages(call, result);
                break;
            case "deleteMessage":
                MessagePlugin.getInstance().deleteMessage(call, result);
                break;
            case "addLocalMessage":
                MessagePlugin.getInstance().insertMessage(call, result);
                break;
            case "getCachedMessages":
                MessagePlugin.getInstance().getMessageUuids(call, result);
                break;
            case "loadMessagesManually":
                MessagePlugin.getInstance().resetClient(call, result);
                break;
            case "putMessageLocalExt":
                MessagePlugin.getInstance().updateLocalExt(call, result);
                break;
            case "putMessageExt":
                MessagePlugin.getInstance().updateExt(call, result);
                break;
            case "loadRefMessage":
                MessagePlugin.getInstance().loadLatestMessages(call, result);
                break;
            default: {
                // Unknown names get notImplemented, which Dart receives as a
                // MissingPluginException.
                result.notImplemented();
                break;
            }
        }
        // 打桩处理
        for (CallListener listener : listeners) {
            // Listeners run synchronously on the same thread after dispatch, for every call
            // including unknown names.
            listener.onCall(call);
        }
    }
}
