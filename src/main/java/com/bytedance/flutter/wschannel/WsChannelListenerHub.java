/*
 * Fans out channel messages and connection events from one process-wide hub to any number of
 * registered listeners. The hub itself is the MessageReceiveListener given to the channel SDK at
 * connect. Plugins add and remove their own listeners as Dart streams start and stop. addListener,
 * removeListener and both dispatch methods synchronize on the hub, so list changes and dispatches
 * never interleave.
 */
package com.bytedance.flutter.wschannel;

import com.bytedance.common.wschannel.app.MessageReceiveListener;
import com.bytedance.common.wschannel.event.ConnectionEvent;
import com.bytedance.common.wschannel.model.WsChannelMsg;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WsChannelListenerHub implements MessageReceiveListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * volatile, so under the double-checked locking in getInstance a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private static volatile WsChannelListenerHub instance;
    /**
     * An ArrayList guarded by the hub's own monitor. It allows duplicates, so a listener added
     * twice is called twice per event.
     */
    List<MessageReceiveListener> listeners = new ArrayList();

    private WsChannelListenerHub() {
    }

    /**
     * Creates the hub on first use. The second null check inside the lock keeps two threads that
     * both saw null from each building a hub.
     */
    public static WsChannelListenerHub getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 23675);
        if (proxyResult.isSupported) {
            return (WsChannelListenerHub) proxyResult.result;
        } else {
            if (instance == null) {
                synchronized (WsChannelListenerHub.class) {
                    if (instance == null) {
                        instance = new WsChannelListenerHub();
                    }
                }
            }

            return instance;
        }
    }

    /**
     * Every call appends, even when the listener is already in the list.
     */
    public synchronized void addListener(MessageReceiveListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 23672).isSupported) {
            this.listeners.add(listener);
        }
    }

    /**
     * A null listener is ignored. Otherwise only the first occurrence equal to it is removed, so a
     * listener added twice stays registered once.
     */
    public synchronized void removeListener(MessageReceiveListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 23674).isSupported) {
            if (listener != null) {
                this.listeners.remove(listener);
            }
        }
    }

    @Override
    public void onReceiveMsg(WsChannelMsg msg) {
        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 23676).isSupported) {
            // Dispatch holds the hub's lock, so addListener and removeListener from other threads
            // wait until all listeners have run. Listeners are called from a snapshot of the list,
            // so a listener that changes the list inside its callback does not disturb this
            // dispatch; the change applies from the next event.
            synchronized (this) {
                try {
                    Iterator iterator = new ArrayList<MessageReceiveListener>(this.listeners).iterator();

                    while (iterator.hasNext()) {
                        MessageReceiveListener listener = (MessageReceiveListener) iterator.next();
                        listener.onReceiveMsg(msg);
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onReceiveConnectEvent(ConnectionEvent connection, JSONObject event) {
        if (!PatchProxy.proxy(new Object[]{connection, event}, this, changeQuickRedirect, false, 23673).isSupported) {
            // Uses the same locking and snapshot as message dispatch.
            synchronized (this) {
                try {
                    Iterator iterator = new ArrayList<MessageReceiveListener>(this.listeners).iterator();

                    while (iterator.hasNext()) {
                        MessageReceiveListener listener = (MessageReceiveListener) iterator.next();
                        listener.onReceiveConnectEvent(connection, event);
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
