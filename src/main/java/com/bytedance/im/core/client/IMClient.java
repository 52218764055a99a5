package com.bytedance.im.core.client;

import android.content.Context;

import com.bytedance.common.wschannel.app.OnMessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectEvent;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.im.core.c.IMMessageObserver;
import com.bytedance.im.core.diagnostics.ImLogger;
import com.bytedance.im.core.internal.db.base.IMDBProxy;
import com.bytedance.im.core.internal.link.handler.IMHandlerCenter;
import com.bytedance.im.core.internal.queue.IMRequestQueueManager;
import com.bytedance.im.core.internal.utils.IMLog;
import com.bytedance.im.core.internal.utils.ObserverUtils;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.sugar.wsclient.MessageWsClient;

/**
 * The IM client: one per process. init gives it the app context, its options and a logger; the
 * app gives it its bridge (user, token, transport) with setBridge. It is logged in while the
 * bridge names a user and a token; resetSession (at login) starts a session: a fresh database
 * for the user and the first pull of each inbox.
 */
public class IMClient extends AbstractIMClient {
    private static volatile IMClient sInstance;

    private Context context;
    private IMOptions options = IMOptions.defaultOptions();
    private ImLogger logger;
    private ClientBridge bridge;
    private ImClientCallback clientCallback;
    private InitListener initListener;
    private PullingListener pullingListener = (inboxType, status) -> { };
    private final PullHelper pullHelper = new PullHelper();
    /** Server time minus local time, learnt from answers. */
    private long serverTimeOffset;

    public static IMClient inst() {
        if (sInstance == null) {
            synchronized (IMClient.class) {
                if (sInstance == null) {
                    sInstance = new IMClient();
                }
            }
        }
        return sInstance;
    }

    public static IMClient getInstance() {
        return inst();
    }

    /**
     * Keeps the context, options and logger, and hands what arrives over the message websocket
     * (answers and pushes) to the request queue.
     */
    public void init(Context context, IMOptions options, ImLogger logger) {
        this.context = context.getApplicationContext();
        this.options = options == null ? IMOptions.defaultOptions() : options;
        this.logger = logger;
        if (this.context instanceof android.app.Application) {
            MessageWsClient.getInstance().initChannel((android.app.Application) this.context, new OnMessageReceiveListener() {
                @Override
                public void onReceiveMsg(WsChannelMsg msg) {
                    IMRequestQueueManager.inst().onReceive(msg.getPayload());
                }

                @Override
                public void onReceiveConnectEvent(ConnectEvent connectEvent, org.json.JSONObject event) {
                    IMLog.i("IMClient", "websocket " + connectEvent.connectionState);
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Context b() {
        return context;
    }

    /**
     * Pulls new messages of every inbox, for the given reason.
     */
    @Override
    public void a(int reason) {
        if (!isLogined()) {
            return;
        }
        for (int inbox : options.inboxes) {
            IMHandlerCenter.inst().getMessageByLinkMode(inbox, reason);
        }
    }

    public void setClientCallback(ImClientCallback callback) {
        this.clientCallback = callback;
    }

    public ImClientCallback getClientCallback() {
        return clientCallback;
    }

    /**
     * The listener gets every message event; it replaces the one added before.
     */
    public void addMessageListener(IMMessageObserver listener) {
        ObserverUtils.inst().registerGlobal(listener);
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(InitListener listener) {
        this.initListener = listener;
    }

    public PullingListener getPullingListener() {
        return pullingListener;
    }

    public void setPullingListener(PullingListener listener) {
        this.pullingListener = listener == null ? (inboxType, status) -> { } : listener;
    }

    public PullHelper getPullHelper() {
        return pullHelper;
    }

    /**
     * Drops what the last session held in memory and starts the new user's: the database opens
     * on first use, and each inbox gets its first pull.
     */
    public void resetSession() {
        com.bytedance.im.core.internal.link.handler.IMInitHandler.reset();
        ConversationManager.inst().clear();
        IMDBProxy.close();
        if (!isLogined()) {
            return;
        }
        for (int inbox : options.inboxes) {
            IMHandlerCenter.inst().initIM(inbox);
        }
    }

    public void logout() {
        if (bridge != null) {
            bridge.g();
        }
        IMHandlerCenter.inst().notifyOffline();
        ConversationManager.inst().clear();
        IMDBProxy.close();
    }

    public void onWsConnected() {
        IMHandlerCenter.inst().notifyOnline();
        a(1);
    }

    public void onWsDisconnected() {
        IMHandlerCenter.inst().notifyOffline();
    }

    public void onInitMessageEnd() {
        IMLog.i("IMClient", "first pull of every inbox ended");
    }

    public IMOptions getOptions() {
        return options;
    }

    public IMOptions getConfig() {
        return options;
    }

    public ImLogger getLogger() {
        return logger;
    }

    public void setBridge(ClientBridge bridge) {
        this.bridge = bridge;
    }

    public ClientBridge getBridge() {
        return bridge;
    }

    public ClientBridge getDelegate() {
        return bridge;
    }

    public long getUid() {
        return bridge == null ? 0L : bridge.getUid();
    }

    public boolean isLogined() {
        if (bridge == null || bridge.getUid() <= 0) {
            return false;
        }
        String token = bridge.getToken();
        return token != null && !token.isEmpty();
    }

    public boolean isLoggedIn() {
        return isLogined();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public void setServerTime(long serverTime) {
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }
}
