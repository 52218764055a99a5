/*
 * Fans image load outcomes out to registered ImageSyncListener objects on one dedicated background
 * thread. The singleton starts a HandlerThread and wraps its looper in a WeakHandler. addListener,
 * the c_2 callbacks d and f and forwardingListener all post Messages, and only handleMsg changes
 * the listener container or calls listeners. Registration and dispatch are therefore serialized in
 * posting order without locks, with loaded and failed items carried as the message object.
 */
package com.bytedance.flutter.image;

import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.common.utility.collection.ListenerContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.facebook.b.a.b_2;
import com.facebook.b.a.c_2;
import com.facebook.b.a.d_2;

public class ImageSyncManager implements WeakHandler.IHandler, c_2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reposts its callbacks as loaded and failed messages. handleMsg refuses to register it,
     * because as a listener each delivered item would post itself again and loop on the handler
     * thread.
     */
    private final ImageSyncListener forwardingListener = new ImageSyncListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onLoaded(d_2 item) {
            if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 22100).isSupported) {
                return;
            }
            postLoaded(item);
        }

        @Override
        public void onFailed(d_2 item) {
            if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 22101).isSupported) {
                return;
            }
            postFailed(item);
        }
    };

    /**
     * Private, so getInstance is the only way in; the background thread is started here once and
     * is not quit in this class.
     */
    private ImageSyncManager() {
        HandlerThread handlerThread = new HandlerThread("Flutter_BdImage-Sync-HandlerThread");
        handlerThread.start();
        handler = new WeakHandler(handlerThread.getLooper(), this);
    }

    private static ImageSyncManager instance;

    /**
     * Synchronized so that concurrent first calls create a single instance and a single thread.
     */
    public static synchronized ImageSyncManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22103);
        if (proxyResult.isSupported) {
            return (ImageSyncManager) proxyResult.result;
        }
        if (instance == null) {
            instance = new ImageSyncManager();
        }
        return instance;
    }

    @Override
    public void a(b_2 event) {

    }

    private WeakHandler handler;

    private ListenerContainer<ImageSyncListener> listeners = new ListenerContainer<>();

    @Override
    public void d(b_2 event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 22102).isSupported) {
            return;
        }
        // A null event posts a null item, which the instanceof check in handleMsg drops, so
        // listeners hear nothing.
        postLoaded(event != null ? event.a() : null);
    }

    @Override
    public void b(b_2 event) {
    }

    @Override
    public void f(b_2 event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 22106).isSupported) {
            return;
        }
        // Same as d but posted as a failure (code 4); a null event again reaches no listener.
        postFailed(event != null ? event.a() : null);
    }

    @Override
    public void c(b_2 event) {
    }

    @Override
    public void e(b_2 event) {
    }

    @Override
    public void g(b_2 event) {
    }

    @Override
    public void b() {

    }

    private void postFailed(d_2 item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 22105).isSupported) {
            return;
        }
        // Delivery is deferred to the handler thread, so this returns before any listener runs.
        Message msg = handler.obtainMessage(4, item);
        handler.sendMessage(msg);
    }

    private void postLoaded(d_2 item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 22109).isSupported) {
            return;
        }
        Message msg = handler.obtainMessage(3, item);
        handler.sendMessage(msg);
    }

    public void addListener(ImageSyncListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 22111).isSupported) {
            return;
        }
        // Registration is also a message, so a listener added here receives every item posted
        // after this call but none already queued ahead of it.
        Message msg = handler.obtainMessage(1, listener);
        handler.sendMessage(msg);
    }

    // Message codes: 1 add listener, 2 remove listener, 3 loaded, 4 failed
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 22107).isSupported) {
            return;
        }
        if (msg.what == 1) {
            if (listeners == null) {
                listeners = new ListenerContainer<>();
            }
            // Duplicates, non-listener objects, null and forwardingListener are all ignored.
            if (msg.obj != forwardingListener && msg.obj instanceof ImageSyncListener && !listeners.contains((ImageSyncListener) msg.obj)) {
                listeners.add((ImageSyncListener) msg.obj);
            }
        } else if (msg.what == 2) {
            if (listeners == null) {
                listeners = new ListenerContainer<>();
            }
            if (msg.obj instanceof ImageSyncListener) {
                listeners.remove((ImageSyncListener) msg.obj);
            }
        } else if (msg.what == 3) {
            if (listeners != null && msg.obj instanceof d_2) {
                // Listeners are called one after another on the handler thread; a slow listener
                // delays every later message, including registrations.
                for (ImageSyncListener listener : listeners) {
                    if (listener != null) {
                        listener.onLoaded((d_2) msg.obj);
                    }
                }
            }
        } else if (msg.what == 4) {
            if (listeners != null && msg.obj instanceof d_2) {
                for (ImageSyncListener listener : listeners) {
                    if (listener != null) {
                        listener.onFailed((d_2) msg.obj);
                    }
                }
            }
        }
    }

    /**
     * Both callbacks run on the manager's background thread, not the UI thread.
     */
    public interface ImageSyncListener {
        void onLoaded(d_2 item);
        void onFailed(d_2 item);
    }

}
