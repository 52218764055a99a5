/*
 * Connects to an Android service found by action or class name in a package, obtains its ITransfer
 * binder, and exposes remote interfaces as dynamic proxies whose calls become RemoteCall objects
 * adapted by the first matching CallAdapter. The binder is fetched lazily: the first call goes
 * through mFetcher, which uses this process's own binder for a local call and otherwise starts
 * bind() and waits on mGetServiceLock until onServiceConnected publishes the binder or ten seconds
 * pass. onServiceConnected registers an ICallback so the remote side can invoke or garbage-collect
 * objects held by mInvoker, links a death recipient and notifies the BindCallback. mGetServiceLock
 * guards mTransferService, the death monitor and the pending-bind flag, and its notifyAll wakes
 * blocked callers; a dead binder or an unbind clears mTransferService so the next call binds
 * again.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.bytedance.bdp.appbase.process.BdpProcessManager;
import com.bytedance.bdp.bdpbase.ipc.adapter.DefaultCallAdapterFactory;
import com.bytedance.bdp.bdpbase.ipc.extention.BdpIPCCenter;
import com.bytedance.bdp.bdpbase.ipc.extention.MainDefaultIpcService;
import com.bytedance.bdp.bdpbase.util.ClassLoaderUtil;
import com.bytedance.bdp.bdpbase.util.ProcessUtil;
import com.bytedance.bdp.bdpbase.util.ServiceUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BdpIPCImpl implements BdpIPC {
    private static final String TAG = "IPC_BdpIPC";
    // delay 2.5s handle in main thread if in being blocked in main thread
    private static final long CONNECTED_DELAY_TIME = 2500L;
    // time limit for bind
    private static final long BIND_OVER_TIME = 10000L;
    private final Context mContext;
    private final String mPackageName;
    private final String mAction;
    private final Invoker mInvoker;
    private final List<CallAdapter.Factory> mAdapterFactories;
    private final ICallback mCallback;
    private final List<Interceptor> mInterceptors;
    private final IpcServiceConnection mServiceConnection;
    private final Handler mMainHandler;
    private final String mClassName;
    private final boolean mIsLocal;
    private final IDispatcher mDispatcher;
    /**
     * Built once per interface method by loadServiceMethod and reused by every later proxy call to
     * that method.
     */
    private final Map<Method, ServiceMethod> mServiceMethodCache = new ConcurrentHashMap<>();
    /**
     * Hands RemoteCall the ITransfer lazily, so nothing is bound until the first remote call asks
     * for it.
     */
    private RemoteCall.TransFerServiceFetcher mFetcher;
    private DeathMonitor mDeathMonitor;
    private BdpIPC.BindCallback mBindCallback;
    private ITransfer mTransferService;
    private final Object mGetServiceLock = new Object();
    // 记录bind开始时间
    private long mBindStartTime = -1L;
    // className（为空时取action），用于输出日志和monitor
    private final String mTargetLinkName;
    /**
     * Counts real bind attempts, those that got past the alive and pending checks in bind();
     * monitors report whether the current attempt is the first (count == 1).
     */
    private volatile int mBindCount = 0;
    /**
     * 首次bind成功后置为true
     */
    private volatile boolean mBoundService = false;
    /**
     * True from a bind() request until onServiceConnected runs, unbind() runs or a blocked wait
     * times out; while set, further bind() calls return early instead of starting a second bind.
     */
    private volatile boolean mPendingBindService = false;


    /**
     * mIsLocal and mTargetLinkName are assigned after mFetcher is created, which works because the
     * fetcher only reads them when a call runs, after construction has finished.
     */
    BdpIPCImpl(Context context, String packageName, String action, String className, List<CallAdapter.Factory> adapterFactories, List<Interceptor> interceptors, IDispatcher dispatcher) {
        this.mContext = context;
        this.mMainHandler = new Handler(Looper.getMainLooper());
        this.mPackageName = packageName;
        this.mAction = action;
        this.mClassName = className;
        this.mInvoker = new Invoker();
        this.mAdapterFactories = adapterFactories;
        this.mDispatcher = dispatcher;
        this.mCallback = createCallback();
        this.mServiceConnection = createServiceConnection();
        this.mFetcher = new RemoteCall.TransFerServiceFetcher() {
            @Override
            public ITransfer getTransfer(String methodName) {
                synchronized (mGetServiceLock) {
                    // The fetcher runs while holding mGetServiceLock, and blockGetITransfer takes
                    // the same lock again; Java monitors are reentrant, and the wait inside it
                    // releases every hold so onServiceConnected can still get in.
                    if (mTransferService == null) {
                        // A local call is served by this process's own binder (what binding
                        // MainDefaultIpcService would hand back), without a bind round trip.
                        mTransferService = mIsLocal ? BdpIPCCenter.getInst().getLocalBinder() : blockGetITransfer(methodName);
                    }
                }
                return mTransferService;
            }

            @Override
            public void onRemoteCallException(boolean beforeCallException, Exception e, String callMethod, String traceId) {
                // Forwards failures of a remote call to the bind callback when one is set;
                // otherwise they are dropped here.
                if (mBindCallback != null)
                    mBindCallback.onRemoteCallException(beforeCallException, e, callMethod, traceId);
            }
        };
        this.mInterceptors = interceptors;
        //使用className作为唯一标识用来输出日志和monitor，className为空时使用action
        mTargetLinkName = !Utils.isStringBlank(className) ? className : action;
        //只有明确是调用主进程的MainDefaultIpcService，且调用方也是在主进程时，才是本地调用
        mIsLocal = className != null && className.equals(MainDefaultIpcService.class.getName()) && ProcessUtil.isMainProcess(context);
    }

    @Override
    public boolean isConnected() {
        // mTransferService is not volatile, so the read is done under the lock to see the value
        // published by onServiceConnected, unbind or a binder death on other threads.
        synchronized (mGetServiceLock) {
            return mTransferService != null;
        }
    }

    /**
     * Binder stub given to the remote side on connect: gc and gcAll release instances held by
     * mInvoker, and callback runs an incoming request through mInvoker and returns its Response.
     */
    private ICallback createCallback() {
        return new ICallback.Stub() {
            @Override
            public void gcAll() throws RemoteException {
                mInvoker.gcAll();
            }

            @Override
            public void gc(List<Long> instanceIds) throws RemoteException {
                mInvoker.gc(instanceIds);
            }

            @Override
            public Response callback(Request request) throws RemoteException {
                BdpLogger.i(TAG, "Receive callback request: " + request.simpleInfo());
                return mInvoker.invoke(request);
            }
        };
    }

    private IpcServiceConnection createServiceConnection() {
        return new IpcServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, final IBinder iBinder) {
                // 耗时操作转移到异步线程
                BdpLogger.i(TAG, "onServiceConnected start: " + mTargetLinkName);
                // Both the dispatcher and the main-thread fallback below run the same runnable;
                // compareAndSet lets only the first of them do the registration, and the other
                // just logs.
                final AtomicBoolean hasExecute = new AtomicBoolean(false);

                final Runnable asyncRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (hasExecute.compareAndSet(false, true)) {
                            // The cost is computed before the -1 check, but it is only reported
                            // when a start time was recorded; for example a bind started 3000 ms
                            // earlier reports "success", one started 12000 ms earlier reports
                            // "over_time_success".
                            final long bindCost = System.currentTimeMillis() - mBindStartTime;

                            if (mBindStartTime != -1L) {
                                String resultCode ;
                                if (bindCost < BIND_OVER_TIME) {
                                    resultCode = "success";
                                } else {
                                    resultCode = "over_time_success";
                                }
                                Utils.monitorBindResult(mTargetLinkName, resultCode, "on_service_connected", bindCost, true, mBindCount == 1, iBinder.isBinderAlive());
                            }
                            BdpLogger.i(TAG, "onServiceConnected async register start: " + mTargetLinkName);
                            //防止定时器执行空耗性能
                            mMainHandler.removeCallbacksAndMessages(null);
                            BdpLogger.i(TAG, "onServiceConnected removeCallbacksAndMessages: " + mTargetLinkName);
                            ITransfer transferService = ITransfer.Stub.asInterface(iBinder);
                            BdpLogger.d(TAG, "onServiceConnected step 1, get mTransferService = " + (transferService != null) + ":" + mTargetLinkName);
                            synchronized (mGetServiceLock) {
                                // step 2.注册callback
                                if (transferService != null) {
                                    try {
                                        BdpLogger.i(TAG, "onServiceConnected step 2, transferService register callback: " + mTargetLinkName);
                                        // The callback is registered before the binder is
                                        // published, so the remote side can already call back when
                                        // the first request arrives; a RemoteException is only
                                        // logged and the binder is still saved.
                                        transferService.register(mCallback);
                                    } catch (RemoteException e) {
                                        BdpLogger.e(TAG, "onServiceConnected step 2, transferService register callback error: " + mTargetLinkName, e);
                                    }
                                }
                                // 保存 TransferService
                                mTransferService = transferService;
                                // step 3.绑定DeathMonitor && onBind
                                try {
                                    // A null transfer is still stored above, so blocked callers
                                    // woken below get null back.
                                    if (transferService == null) {
                                        BdpLogger.e(TAG, "onServiceConnected step 3, mTransferService == null. iBinder: " + mTargetLinkName);
                                        Utils.monitorError("null_binder_in_service_connected", mTargetLinkName, "BdpIPC.onServiceConnected", null);
                                    } else {
                                        BdpLogger.i(TAG, "onServiceConnected step 3, transferService linkToDeathMonitor and onBind: " + mTargetLinkName);
                                        linkToDeathMonitor();
                                        // mBoundService is false only before the first successful
                                        // connection, so the callback gets rebind=false the first
                                        // time and true for every later reconnection.
                                        fireOnBind(mBoundService);
                                        if (!mBoundService) {
                                            mBoundService = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    BdpLogger.e(TAG, "onServiceConnected linkToDeathMonitor: " + mTargetLinkName, e);
                                }

                                // The pending flag is cleared and waiters are woken even when no
                                // transfer was obtained, so blockGetITransfer never waits the full
                                // timeout after a connection has come in.
                                mPendingBindService = false;
                                mGetServiceLock.notifyAll();
                                BdpLogger.i(TAG, "onServiceConnected async register end: " + mTargetLinkName);
                            }
                        } else {
                            BdpLogger.e(TAG, "onServiceConnected has hasExecute check it : " + mTargetLinkName);
                        }
                    }
                };
                // make sure the asyncRunnable has been executed
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BdpLogger.w(TAG, "onServiceConnected handle in main thread " + mTargetLinkName);
                        asyncRunnable.run();
                    }
                }, CONNECTED_DELAY_TIME);
                mDispatcher.enqueue(asyncRunnable);
                BdpLogger.i(TAG, "onServiceConnected end: " + mTargetLinkName);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
    }

    private void fireOnUnBind() {
        if (mBindCallback != null) {
            mBindCallback.onUnBind();
        }
    }

    /**
     * An action wins over a class name; the package is always set, so with both blank the intent
     * names only the package.
     */
    private Intent getServiceIntent() {
        Intent intent = new Intent();
        //根据不同的action或者className来创建服务的Intent
        if (!Utils.isStringBlank(mAction)) {
            intent.setAction(mAction);
        } else if (!Utils.isStringBlank(mClassName)) {
            intent.setClassName(mPackageName, mClassName);
        }
        intent.setPackage(mPackageName);
        return intent;
    }

    private boolean isBinderAlive() {
        // Not synchronized itself: bind, unbind and blockGetITransfer each call it while holding
        // mGetServiceLock.
        return mTransferService != null && mTransferService.asBinder().isBinderAlive();
    }

    private boolean linkToDeathMonitor() {
        synchronized (mGetServiceLock) {
            // Unlinking first also nulls mDeathMonitor, so a fresh monitor is always linked to the
            // current binder; a RemoteException from linkToDeath leaves no monitor and returns
            // false.
            unlinkToDeathMonitor();
            if (mTransferService != null) {
                if (mDeathMonitor == null) {
                    mDeathMonitor = new DeathMonitor();
                    try {
                        mTransferService.asBinder().linkToDeath(mDeathMonitor, 0);
                        BdpLogger.i(TAG, "linkToDeathMonitor" + mTargetLinkName);
                    } catch (RemoteException e) {
                        mDeathMonitor = null;
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    private void monitorBindFailResult() {
        // 目标进程是否存活
        boolean serviceRunning = true;
        // The process ids passed to checkProcessExist depend on which side is calling; a local
        // call in the main process leaves serviceRunning true.
        if (ProcessUtil.isMainProcess(mContext)) {
            if (!mIsLocal) {
                serviceRunning = BdpProcessManager.getInstance().checkProcessExist(mContext, 2) || BdpProcessManager.getInstance().checkProcessExist(mContext, 4);
            }
        } else {
            serviceRunning = BdpProcessManager.getInstance().checkProcessExist(mContext, 1);
        }
        BdpLogger.i(TAG, "in monitorBindFailResult, target process alive=" + serviceRunning);
        Utils.monitorBindResult(mTargetLinkName, "fail", "bind_overtime_check", System.currentTimeMillis() - mBindStartTime, false, mBindCount == 1, serviceRunning);
    }

    private void unlinkToDeathMonitor() {
        // Needs mTransferService, so callers must unlink before clearing the transfer; a
        // NoSuchElementException from unlinkToDeath is passed to Utils instead of escaping.
        if (mTransferService != null && mDeathMonitor != null) {
            try {
                mTransferService.asBinder().unlinkToDeath(mDeathMonitor, 0);
            } catch (NoSuchElementException e) {
                Utils.logErrorOrThrowNoSuchElementException(TAG, e);
            }
            mDeathMonitor = null;
            BdpLogger.i(TAG, "unlinkToDeathMonitor: " + mTargetLinkName);
        }
    }

    @Override
    public void unbind() {
        synchronized (mGetServiceLock) {
            // setBind(false) reports whether the connection was bound; when it was not, nothing is
            // stopped or cleared.
            if (!mServiceConnection.setBind(false)) {
                BdpLogger.i(TAG, "unbind due to connection is not bind,service connection " + mTargetLinkName);
                return;
            }
            BdpLogger.i(TAG, "unbind service connection " + mTargetLinkName);
            Intent intent = getServiceIntent();
            ServiceUtil.safeStopService(mContext, intent, mServiceConnection);
            // The callback is unregistered only on a live binder, because a call into a dead one
            // would fail.
            if (isBinderAlive()) {
                try {
                    mTransferService.unRegister(mCallback);
                } catch (RemoteException e) {
                    BdpLogger.e(TAG, "mTransferService.unRegister catch exception", e);
                }
            }
            // Releases every instance mInvoker holds for the remote side, since its references end
            // with the connection.
            mInvoker.gcAll();
            unlinkToDeathMonitor();
            mTransferService = null;
            // Resetting to -1 keeps the bind monitor below from reporting a failure for a bind
            // that was undone by this unbind.
            mBindStartTime = -1;
            fireOnUnBind();
            mPendingBindService = false;
            // Wakes callers blocked in blockGetITransfer; they return the now-null transfer.
            mGetServiceLock.notifyAll();    // 唤醒等待的线程
        }
    }

    @Override
    public void bind() {
        BdpLogger.i(TAG, "bind service connection start " + mTargetLinkName);
        // The alive and pending checks and the flag update happen under one lock, so two threads
        // calling bind() at once start only one bind.
        synchronized (mGetServiceLock) {
            // 链接已经存在
            if (isBinderAlive()) {
                BdpLogger.i(TAG, "bind service return end use alive binder " + mTargetLinkName);
                return;
            }
            // 已经发起bind 请求
            if (mPendingBindService) {
                BdpLogger.i(TAG, "bind service return end because pendingBindService " + mTargetLinkName);
                return;
            }
            // 标记正在bind
            mPendingBindService = true;
            mBindCount++;
        }

        final Intent intent = getServiceIntent();
        // The return value only decides a log line; the service is started below either way.
        boolean needRebind = mServiceConnection.setBind(true);
        if (!needRebind) {
            BdpLogger.i(TAG, "bind service connection rebind safeStopService " + mTargetLinkName);
        }
        BdpLogger.i(TAG, "bind start, bind() method real call safeStartService " + mTargetLinkName);
        mBindStartTime = System.currentTimeMillis();
        BdpLogger.i(TAG, "mBindStartTime=" + mBindStartTime);
        // Each bind gets its own thread that checks once after BIND_OVER_TIME and then quits, so a
        // bind still not connected after 10 s is reported as a failure.
        final HandlerThread bindMonitorThread = new HandlerThread("bindMonitor");
        bindMonitorThread.start();
        new Handler(bindMonitorThread.getLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A start time of -1 means unbind() ran in between, so no failure is reported.
                if (mBindStartTime > 0 && (!isConnected())) {
                    BdpLogger.e(TAG, "still not bind success after blockOverTime, " + mTargetLinkName);
                    monitorBindFailResult();
                }
                bindMonitorThread.quit();
            }
        },BIND_OVER_TIME);

        ServiceUtil.safeStartService(mContext, intent, mServiceConnection);
        BdpLogger.i(TAG, "bind service connection end " + mTargetLinkName);
    }

    @Override
    public void setBindCallback(BdpIPC.BindCallback callback) {
        this.mBindCallback = callback;
    }

    private void fireOnBind(boolean rebind) {
        if (mBindCallback != null) {
            mBindCallback.onBind(rebind);
        }
    }

    @Override
    public void registerObject(Object object) {
        mInvoker.registerObject(object);
    }

    @Override
    public void unRegisterObject(Object object) {
        mInvoker.unRegisterObject(object);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IpcInterface> T create(Class<T> service) {
        Utils.validateServiceInterface(service);
        return (T) java.lang.reflect.Proxy.newProxyInstance(ClassLoaderUtil.getApplicationClassLoader(),
                new Class<?>[]{service}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // equals, hashCode and toString are run on this InvocationHandler, not
                        // sent to the remote side.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        long requestStartTime = System.nanoTime();
                        ServiceMethod serviceMethod = loadServiceMethod(method);
                        // A new RemoteCall is built for every invocation, while the ServiceMethod
                        // is shared through the cache.
                        RemoteCall call = new RemoteCall(serviceMethod, args, mDispatcher, mFetcher, mIsLocal, mInvoker, requestStartTime);
                        return serviceMethod.getCallAdapter().adapt(call);
                    }
                });
    }

    /**
     * Runs under the lock so a caller cannot pick up the dying binder midway; the flag only
     * changes the log text.
     */
    private void handleOnBinderDied(boolean isOnDeathRecipient) {
        synchronized (mGetServiceLock) {
            unlinkToDeathMonitor();
            // mInvoker is told of the error before the callback and before the transfer is
            // cleared.
            mInvoker.notifyError();
            if (isOnDeathRecipient) {
                BdpLogger.e(TAG, "binderDied onDeathRecipient, targetLink: " + mTargetLinkName);
            } else {
                BdpLogger.e(TAG, "binderDied onRemoteCall, targetLink: " + mTargetLinkName);
            }
            // 通知外部，binder died
            if (mBindCallback != null) {
                mBindCallback.binderDied();
            }
            // Cleared last because unlinkToDeathMonitor above still needs the old binder; the next
            // fetch then goes back to blockGetITransfer and binds again.
            mTransferService = null;
        }
    }

    private ServiceMethod loadServiceMethod(Method method) {
        // Cache hits skip the lock; only misses take mServiceMethodCache's monitor, and the second
        // get inside stops two threads from both building the same method.
        ServiceMethod result = mServiceMethodCache.get(method);
        if (result != null) {
            return result;
        }
        // 多个线程可能同时访问到这里
        synchronized (mServiceMethodCache) {
            // 持有锁后，再次检查map是否已缓存数据
            result = mServiceMethodCache.get(method);
            if (result == null) {
                // In a release build a non-parcelable method is only logged and is still built and
                // cached.
                if (!Utils.checkMethodParcelable(method)) {
                    BdpLogger.e(TAG, "the return value or parameter of the method '" + method.getName() + "' is not parcelable!");
                    // localTest和debug要crash
                    if (DebugUtil.debug() || Utils.isLocalTest()) {
                        BdpLogger.e(TAG, "in localTest or debug, crash");
                        throw new IllegalArgumentException("the return value or parameter of the method '" + method.getName() +
                                "' is not parcelable! please check the type and whether the listener is annotated with @Callback.");
                    }
                }
                ServiceMethod.Builder builder = new ServiceMethod.Builder(this, method);
                // The configured interceptors are attached when the method is built, so they take
                // part in every later call through the cached entry.
                result = builder.intercept(mInterceptors).build();
                mServiceMethodCache.put(method, result);
            }
        }
        return result;
    }

    private ITransfer blockGetITransfer(String method) {
        synchronized (mGetServiceLock) {
            // 再次校验注册
            if (isBinderAlive()) {
                BdpLogger.i(TAG, "blockGetITransfer from cache");
                return mTransferService;
            }

            // Returns null without binding when the callback disables binding and no bind is
            // already in flight; an in-flight bind is still waited for.
            if (mBindCallback != null && (!mBindCallback.isBindEnable()) && (!mPendingBindService)) {
                BdpLogger.e("unable to bind: " + mTargetLinkName);
                Utils.monitorError("unable_to_bind", mTargetLinkName, method, null);
                return null;
            }
        }
        //能进行下一步bind操作，可能是未绑定，或者绑定死亡
        final long startTime = System.currentTimeMillis();
        // bind()中会重置mPendingBindService为true
        bind();
        // Checked after bind() has started; the main thread returns null instead of waiting, since
        // a wait here would also hold up the main-thread fallback in onServiceConnected.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Utils.logErrorOrThrow(mContext, TAG, "please don't use ipc in MainThread, it may block the MainThread, it's dangerous");
            Utils.monitorError("get_binder_in_main_thread", mTargetLinkName, method, null);
            return null;
        }
        synchronized (mGetServiceLock) {
            try {
               // Waits only while nothing is connected and a bind is still pending; if
               // onServiceConnected or unbind already ran, the wait is skipped.
               if (mTransferService == null && mPendingBindService) {
                   long beforeWait = System.currentTimeMillis();
                   // wait releases mGetServiceLock, including the hold taken in the fetcher, so
                   // onServiceConnected can store the transfer and notify.
                   mGetServiceLock.wait(BIND_OVER_TIME); // 连接服务根据异步callback 拿到 TransferService
                   long afterWait = System.currentTimeMillis();
                   long waitTime = afterWait - beforeWait;
                   // A wake-up before the limit returns whatever is stored; a wait measured at
                   // 10000 ms or more, such as 10003 ms, counts as a timeout and clears the
                   // pending flag so a later call can start a new bind.
                   if (waitTime >= BIND_OVER_TIME) {
                       mPendingBindService = false;
                       String mainThreadState = mMainHandler.getLooper().getThread().getState().toString();
                       String errorMsg = "blockGetITransfer Timeout waitTime:" + waitTime + ", method:" + method
                               + ", state of main thread=" + mainThreadState;
                       Utils.logErrorOrThrow(mContext, TAG, errorMsg);
                       //将主线程状态记入monitor
                       Utils.monitorError("block_getITransfer_overtime", mTargetLinkName, method, "mainThread State " + mainThreadState);
                   }
               }
            } catch (InterruptedException e) {
                BdpLogger.e(TAG, "blockGetITransfer", e);
                // Restores the interrupt flag after logging, and the method still returns the
                // current transfer.
                Thread.currentThread().interrupt();
            }
        }
        final long endTime = System.currentTimeMillis();
        BdpLogger.i(TAG, "blockGetITransfer cost = " + (endTime - startTime));
        return mTransferService;
    }

    @Override
    public CallAdapter<?, ?> findCallAdapter(Type returnType, Annotation[] annotations) {
        Utils.checkNotNull(returnType, "returnType == null");
        Utils.checkNotNull(annotations, "annotations == null");

        // Factories are tried in list order and the first non-null adapter wins;
        // DefaultCallAdapterFactory is used only when every factory returns null.
        for (int i = 0, count = mAdapterFactories.size(); i < count; i++) {
            CallAdapter<?, ?> adapter = mAdapterFactories.get(i).get(returnType, annotations);
            if (adapter != null) {
                return adapter;
            }
        }
        return DefaultCallAdapterFactory.INSTANCE.get(returnType, annotations);
    }

    /**
     * Linked to the transfer binder in linkToDeathMonitor; when the remote process dies, it clears
     * the connection through handleOnBinderDied.
     */
    private class DeathMonitor implements IBinder.DeathRecipient {

        @Override
        public void binderDied() {
            handleOnBinderDied(true);
        }
    }
}
