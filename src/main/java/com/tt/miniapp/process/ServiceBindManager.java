/*
 * Provides the process-wide connection to the host's MainDefaultIpcService. The first
 * getMainBdpIpc call builds the BdpIPC and installs a bind callback that passes connect and death
 * events to every registered HostProcessLifeListener. bindHostService goes through that getter, so
 * the callback is always in place before binding starts. Listeners can register at any time; the
 * copy-on-write list lets callbacks iterate while others register or unregister.
 */
package com.tt.miniapp.process;

import android.content.Context;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.ipc.CacheInterceptor;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.ipc.BdpIPC;
import com.bytedance.bdp.bdpbase.ipc.adapter.OriginalCallAdapterFactory;
import com.bytedance.bdp.bdpbase.ipc.adapter.ResponseCallAdapterFactory;
import com.bytedance.bdp.bdpbase.ipc.extention.MainDefaultIpcService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The mini-app side's connection to the host process: one BdpIPC aimed at the host's
 * MainDefaultIpcService, and the listeners told when the host connects or dies.
 */
public final class ServiceBindManager {
    private static final String TAG = "ServiceBindManager";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final ServiceBindManager INSTANCE = new ServiceBindManager();
    private final List<HostProcessLifeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * One cached pool both dispatches IPC work and runs calls for the original-call adapter,
     * creating threads on demand.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private BdpIPC mMainBdpIpc;

    public interface HostProcessLifeListener {
        void onAlive(boolean reBind);

        void onDied();
    }

    public static ServiceBindManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls build only one BdpIPC; later calls return the
     * same instance.
     */
    public synchronized BdpIPC getMainBdpIpc() {
        if (mMainBdpIpc == null) {
            Context context = BdpBaseApp.getApplication();
            // The target service is looked up in this app's own package, under the class name of
            // MainDefaultIpcService.
            mMainBdpIpc = new BdpIPC.Builder(context)
                    .addCallAdapterFactory(ResponseCallAdapterFactory.INSTANCE)
                    .addCallAdapterFactory(OriginalCallAdapterFactory.create(mExecutor))
                    .packageName(context.getPackageName())
                    .className(MainDefaultIpcService.class.getName())
                    .addInterceptor(new CacheInterceptor())
                    .dispatcher(mExecutor::execute)
                    .build();
            mMainBdpIpc.setBindCallback(new BdpIPC.BindCallback() {
                @Override
                public void onBind(boolean rebind) {
                    // The rebind flag from BdpIPC is passed unchanged to each listener.
                    for (HostProcessLifeListener listener : mListeners) {
                        listener.onAlive(rebind);
                    }
                }

                @Override
                public void onUnBind() {
                }

                @Override
                public void binderDied() {
                    for (HostProcessLifeListener listener : mListeners) {
                        listener.onDied();
                    }
                }

                @Override
                public boolean isBindEnable() {
                    // Always true, so this callback never refuses a bind.
                    return true;
                }

                @Override
                public void onRemoteCallException(boolean isMonitorEvent, Exception e, String className, String methodName) {
                    // Failed remote calls are only logged; listeners are not told.
                    BdpLogger.e(TAG, "remote call failed", className, methodName, e);
                }
            });
        }
        return mMainBdpIpc;
    }

    public void bindHostService() {
        getMainBdpIpc().bind();
    }

    public void registerHostProcessLifeListener(HostProcessLifeListener listener) {
        // Null and already registered listeners are ignored, so a listener is told of each event
        // once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterHostProcessLifeListener(HostProcessLifeListener listener) {
        // Removing a listener that was never registered does nothing.
        mListeners.remove(listener);
    }
}
