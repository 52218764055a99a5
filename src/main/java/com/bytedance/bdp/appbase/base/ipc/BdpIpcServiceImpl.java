/*
 * Provides this process's IPC entry points: it creates binders and builders, forwards registration
 * calls to the shared BdpIPCCenter singleton, and lazily creates one main BdpIPC connection.
 * getMainBdpIPC points that connection at MainDefaultIpcService in the app's own package. It runs
 * adapted calls on a work thread, dispatches calls on the IO work thread and passes every call
 * through CacheInterceptor. Its bind callback rebinds when the binder dies while a process named
 * after the package still exists, or when a bind reports that a rebind is needed. Every method,
 * including those of the anonymous classes, first asks PatchProxy for a replacement and returns
 * that result when isSupported is true.
 */
package com.bytedance.bdp.appbase.base.ipc;

import android.content.Context;

import com.bytedance.bdp.appbase.BdpBaseApp;
import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.base.monitor.BdpExceptionMonitor;
import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;
import com.bytedance.bdp.bdpbase.ipc.BdpIPC;
import com.bytedance.bdp.bdpbase.ipc.BdpIPCBinder;
import com.bytedance.bdp.bdpbase.ipc.IDispatcher;
import com.bytedance.bdp.bdpbase.ipc.IpcInterface;
import com.bytedance.bdp.bdpbase.ipc.adapter.OriginalCallAdapterFactory;
import com.bytedance.bdp.bdpbase.ipc.adapter.ResponseCallAdapterFactory;
import com.bytedance.bdp.bdpbase.ipc.extention.BdpIPCCenter;
import com.bytedance.bdp.bdpbase.ipc.extention.MainDefaultIpcService;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;
import java.util.concurrent.Executor;

public class BdpIpcServiceImpl implements BdpIpcService {
    /**
     * Static handle passed to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built once by getMainBdpIPC and then reused; the bind callback reads it back through the
     * outer instance to call bind again.
     */
    private BdpIPC mMainBdpIPC;

    @Override
    public BdpIPCBinder newBinder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11085);
        // Unless a patch supplies one, each call returns a new binder from the factory, with no
        // caching.
        return proxy.isSupported ? (BdpIPCBinder) proxy.result : BdpIPCBinder.Factory.newBinder();
    }

    @Override
    public synchronized BdpIPC getMainBdpIPC() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11086);
        if (proxy.isSupported) {
            return (BdpIPC) proxy.result;
        }
        if (mMainBdpIPC == null) {
            // The application context is used because the connection lives as long as this
            // service, not as long as any single screen.
            Context applicationContext = BdpBaseApp.getApplication().getApplicationContext();
            // Two call adapter factories are registered; the second is given an executor that
            // moves the runnables it receives onto a work thread instead of running them on the
            // calling thread.
            mMainBdpIPC = new BdpIPC.Builder(applicationContext).addCallAdapterFactory(ResponseCallAdapterFactory.INSTANCE)
                    .addCallAdapterFactory(OriginalCallAdapterFactory.create(new Executor() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // java.util.concurrent.Executor
                        public void execute(Runnable runnable) {
                            if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 11076).isSupported) {
                                return;
                            }
                            BdpThreadUtil.runOnWorkThread(runnable);
                        }
                    })).packageName(applicationContext.getPackageName()).className(MainDefaultIpcService.class.getName()).addInterceptor(new CacheInterceptor()).dispatcher(new IDispatcher() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // com.bytedance.bdp.bdpbase.ipc.IDispatcher
                        public void enqueue(Runnable runnable) {
                            if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 11075).isSupported) {
                                return;
                            }
                            // The dispatcher queues each outgoing call on the IO work thread.
                            BdpThreadUtil.runOnWorkIO(runnable);
                        }
                    }).build();
            // Set after build, so it applies to the cached instance that the callback methods
            // rebind.
            mMainBdpIPC.setBindCallback(new BdpIPC.BindCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.bdpbase.ipc.BdpIPC.BindCallback
                public void onUnBind() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11079).isSupported) {
                        return;
                    }
                    BdpLogger.d("BdpIPC", "onUnBind");
                }

                @Override // com.bytedance.bdp.bdpbase.ipc.BdpIPC.BindCallback
                public void binderDied() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11078).isSupported) {
                        return;
                    }
                    // A dead binder is rebound only while a process named after the package is
                    // still running; otherwise the host is treated as gone and an error is logged
                    // with no retry.
                    if (isBindEnable()) {
                        BdpLogger.w("BdpIPC", "binderDied rebind");
                        BdpIpcServiceImpl.this.mMainBdpIPC.bind();
                        return;
                    }
                    BdpLogger.e("BdpIPC", "binderDied host died");
                }

                @Override // com.bytedance.bdp.bdpbase.ipc.BdpIPC.BindCallback
                public boolean isBindEnable() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11080);
                    if (proxy.isSupported) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    Context applicationContext = BdpBaseApp.getApplication().getApplicationContext();
                    // The package name is passed as the process name, which is what the existence
                    // check matches against.
                    return BdpIpcServiceImpl.isProcessExist(applicationContext, applicationContext.getPackageName());
                }

                @Override // com.bytedance.bdp.bdpbase.ipc.BdpIPC.BindCallback
                public void onBind(boolean needRebind) {
                    if (PatchProxy.proxy(new Object[]{Byte.valueOf(needRebind ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 11081).isSupported) {
                        return;
                    }
                    // When needRebind is false, nothing happens; when true, bind is scheduled on
                    // BdpPool rather than being called inside the callback.
                    if (needRebind) {
                        BdpPool.execute(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11077).isSupported) {
                                    return;
                                }
                                BdpIpcServiceImpl.this.mMainBdpIPC.bind();
                            }
                        });
                    }
                }

                @Override // com.bytedance.bdp.bdpbase.ipc.BdpIPC.BindCallback
                public void onRemoteCallException(boolean skipReport, Exception exception, String detail, String extraDetail) {
                    if (PatchProxy.proxy(new Object[]{Byte.valueOf(skipReport ? (byte) 1 : 0), exception, detail, extraDetail}, this, changeQuickRedirect, false, 11082).isSupported) {
                        return;
                    }
                    // When skipReport is true the failure is dropped silently; otherwise the
                    // exception and both detail strings go to the exception monitor under a fixed
                    // label.
                    if (!skipReport) {
                        BdpExceptionMonitor.reportIPCCustomException(null, null, "BdpIpcServiceImpl_onRemoteCallException", detail, extraDetail, exception, null, null);
                    }
                }
            });
        }
        return mMainBdpIPC;
    }

    @Override
    public BdpIPC.Builder getBdpIpcBuilder(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 11084);
        // Unlike getMainBdpIPC, this returns a bare builder with no adapters, interceptor,
        // dispatcher or target set here.
        return proxy.isSupported ? (BdpIPC.Builder) proxy.result : new BdpIPC.Builder(context);
    }

    @Override
    public void registerToBinder(BdpIPCBinder bdpIPCBinder) {
        if (PatchProxy.proxy(new Object[]{bdpIPCBinder}, this, changeQuickRedirect, false, 11088).isSupported) {
            return;
        }
        // Registration state lives in the BdpIPCCenter singleton, so it is shared by every
        // instance of this class.
        BdpIPCCenter.getInst().registerToBinder(bdpIPCBinder);
    }

    @Override
    public void registerToHolder(List<IpcInterface> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 11087).isSupported) {
            return;
        }
        BdpIPCCenter.getInst().registerToHolder(list);
    }

    @Override
    public void unRegisterToBinder(BdpIPCBinder bdpIPCBinder) {
        if (PatchProxy.proxy(new Object[]{bdpIPCBinder}, this, changeQuickRedirect, false, 11083).isSupported) {
            return;
        }
        BdpIPCCenter.getInst().unRegisterToBinder(bdpIPCBinder);
    }

    /**
     * Static so the bind callback can call it; it delegates to ProcessUtil to check for a running
     * process with the given name.
     */
    public static boolean isProcessExist(Context context, String processName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, processName}, null, changeQuickRedirect, true, 11089);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : ProcessUtil.checkProcessExist(context, processName);
    }
}
