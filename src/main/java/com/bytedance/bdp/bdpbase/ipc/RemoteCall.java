/*
 * Runs one IPC method invocation as a single-use call, either synchronously through execute or
 * handed to a dispatcher through enqueue. Both paths build a Request from the method descriptor
 * and arguments and pass it through the method's interceptors, with the inner
 * CallServerInterceptor last. That interceptor fetches an ITransfer, registers callback arguments
 * with the Invoker, checks that the binder is alive and executes the request. Failures become
 * Response objects carrying status codes for execute, or onFailure calls for enqueue, and are also
 * reported through the fetcher and Utils monitoring. The call and its interceptor share the
 * executed and canceled flags and the timing fields filled from System.nanoTime differences.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.os.RemoteException;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each instance may run only once: checkExecuted sets the executed flag, and a second execute or
 * enqueue throws.
 */
public final class RemoteCall implements Call<Object> {
    /**
     * Every PatchProxy.proxy call in this class passes this field; when the returned result
     * reports isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "IPC_RemoteCall";
    private static final String ALREADY_CANCELED = "already canceled.";
    private static final String UNKNOWN_ERROR = "unknown error.";

    /**
     * Timing results in the units of their operands. prepareCost is the request-building time
     * since mInvokeTime, getBinderCost is the transfer lookup after preparation, and executeCost
     * is the time after the lookup. executeCost is EXECUTE_COST_IGNORE when no remote execute
     * happened.
     */
    private long executeCost;
    private long getBinderCost;
    private long prepareCost;
    /**
     * These keep EXECUTE_COST_IGNORE (-1) unless a remote, non-local response supplies its
     * transact costs.
     */
    private long transactRequestCost = EXECUTE_COST_IGNORE;
    private long transactResponseCost = EXECUTE_COST_IGNORE;

    private static final long EXECUTE_COST_IGNORE = -1L;

    private final Object[] mArgs;
    private final TransFerServiceFetcher mServiceFetcher;
    private final ServiceMethod mServiceMethod;
    private final CallServerInterceptor callServerInterceptor;
    private final boolean mIsMonitorEvent;
    private final IDispatcher mDispatcher;
    private final boolean mIsLocal;
    private final Invoker mInvoker;
    /**
     * Taken from the static ID counter, so every call in the process gets a distinct id, starting
     * at 1. It keys Response objects and callback registrations.
     */
    private final long mRequestId;
    private final long mInvokeTime;
    /**
     * Written inside CallServerInterceptor.intercept and then read to compute getBinderCost and
     * executeCost. If an exception occurs before it is set, it stays 0 when the catch blocks use
     * it.
     */
    private long mGetBinderTime;
    private long mPrepareTime;
    private static final AtomicLong ID = new AtomicLong();
    /**
     * Volatile so that cancel and isCanceled work across threads without locking. checkExecuted
     * still tests and sets mExecuted under the instance lock, so that only one caller can start
     * the call.
     */
    private volatile boolean mExecuted;
    private volatile boolean mCanceled;

    /**
     * Supplies the transfer for a method name, which may be null when no binder is available, and
     * receives exceptions thrown while a call is being carried out.
     */
    interface TransFerServiceFetcher {
        ITransfer getTransfer(String methodName);

        void onRemoteCallException(boolean isMonitorEvent, Exception e, String className, String simpleMethodName);
    }

    /**
     * Only sets the flag. It is checked once, right after checkExecuted, so cancelling an
     * execution already in flight does not stop it.
     */
    @Override
    public void cancel() {
        this.mCanceled = true;
    }

    public long getExecuteCost() {
        return executeCost;
    }

    public long getGetBinderCost() {
        return getBinderCost;
    }

    public long getPrepareCost() {
        return prepareCost;
    }

    public long getTransactRequestCost() {
        return transactRequestCost;
    }

    public long getTransactResponseCost() {
        return transactResponseCost;
    }


    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public synchronized boolean isExecuted() {
        return mExecuted;
    }

    /**
     * The check and the set happen in one synchronized block, so two threads cannot both pass it.
     * The message thrown reuses the ALREADY_CANCELED text.
     */
    private void checkExecuted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14370).isSupported) {
            return;
        }
        synchronized (this) {
            if (mExecuted) {
                throw new IllegalStateException(ALREADY_CANCELED);
            }
            mExecuted = true;
        }
    }
    /**
     * Builds the Request and records prepareCost, then runs the chain from index 0. Exceptions
     * from the chain, including RemoteException, go to the caller.
     */
    private Response<Object> getResponseWithIntercept() throws RemoteException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14368);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }
        final Request request = ServiceMethod.toRequest(mServiceMethod, mArgs, mRequestId);
        mPrepareTime = System.nanoTime();
        prepareCost = (mPrepareTime - mInvokeTime);
        if (mIsLocal) {
            request.setIsLocal(true);
        }
        // Copied into a new LinkedList so that appending callServerInterceptor leaves the method's
        // own interceptor list untouched. Being last, it ends the chain.
        List<Interceptor> interceptors = new LinkedList<>(mServiceMethod.getInterceptors());
        interceptors.add(callServerInterceptor);
        final RealInterceptorChain interceptorChain = new RealInterceptorChain(interceptors, 0, request, this);
        return interceptorChain.proceed(request);
    }

    /**
     * Never throws for call failures except the second-run IllegalStateException. A canceled call
     * returns status 402, and an exception or null response returns status 505 with the exception
     * text or "unknown error.".
     */
    @Override
    public Response<Object> execute() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14369);
        if (proxy.isSupported) {
            return (Response) proxy.result;
        }
        checkExecuted();
        if (mCanceled) {
            BdpLogger.w(TAG, ALREADY_CANCELED);
            Response<Object> cancelResponse = new Response(402, ALREADY_CANCELED, null, mRequestId, false);
            wrapperPrimitiveTypeDefault(cancelResponse);
            return cancelResponse;
        }
        String methodName = mServiceMethod.getMethodName();
        String simpleMethodName = mServiceMethod.getSimpleMethodName();
        Response<Object> response = null;
        String className = mServiceMethod.getClassName();
        String exceptionMsg = null;
        // Stays UNKNOWN_ERROR unless a non-monitor call catches an exception, in which case it
        // holds the exception class name reported with server_response_null.
        String result = UNKNOWN_ERROR;
        try {
            response = getResponseWithIntercept();
        } catch (Exception e) {
            // Reports the failure both to the fetcher and, for non-monitor calls, to
            // Utils.monitorError, then records the IPC result as failed with the costs gathered so
            // far.
            executeCost = System.nanoTime() - mGetBinderTime;
            String clazzAndMethod = className + "-" + methodName;
            BdpLogger.e(TAG, "RemoteCall getResponse catch exception, isMonitorEvent: " + mIsMonitorEvent + ", method: {" + clazzAndMethod + "}, ", Utils.convertExceptionToStr(e));
            if (mServiceFetcher != null) {
                mServiceFetcher.onRemoteCallException(mIsMonitorEvent, e, className, simpleMethodName);
            }
            exceptionMsg = e.toString();
            if (!mIsMonitorEvent) {
                result = e.getClass().getName();
                Utils.monitorError("iTransfer_execute_catch_error", className, methodName, result);
            }
            Utils.monitorIpcResult(clazzAndMethod, false, false, prepareCost, getBinderCost, executeCost, transactRequestCost, transactResponseCost);
        }
        // Also reached after the catch, because response is still null there. The 505 response
        // then carries e.toString() as its message.
        if (response == null) {
            BdpLogger.e(TAG, "getResponseWithIntercept error response return null check it " + mServiceMethod.getSimpleMethodName());
            response = new Response<>(505, exceptionMsg == null ? UNKNOWN_ERROR : exceptionMsg, null, mRequestId, false);
            if (!mIsMonitorEvent) {
                Utils.monitorError("server_response_null", className, methodName, result);
            }
        }
        // Applied to every returned response, so a null result for a primitive return type is
        // replaced with a default value.
        wrapperPrimitiveTypeDefault(response);
        return response;
    }

    /**
     * Only fills a null result, and only for a primitive return type. For example, a method
     * returning int with a null result gets Utils.getPrimitiveDefaultResult(int.class). Object
     * return types keep null.
     */
    private void wrapperPrimitiveTypeDefault(Response<Object> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14373).isSupported) {
            return;
        }
        if (response.getResult() == null) {
            Class returnType = mServiceMethod.getReturnType();
            if (returnType != null && returnType.isPrimitive()) {
                response.setResult(Utils.getPrimitiveDefaultResult(returnType));
            }
        }
    }

    /**
     * A canceled call returns silently after being marked as executed, so the callback is never
     * invoked.
     */
    @Override
    public void enqueue(Callback<Object> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 14372).isSupported) {
            return;
        }
        Utils.checkNotNull(callback, "callback == null");
        checkExecuted();
        if (mCanceled) {
            BdpLogger.w(TAG, ALREADY_CANCELED);
            return;
        }
        mDispatcher.enqueue(new AsyncCall(callback));
    }

    /**
     * Runs on the dispatcher and maps the outcome to the callback: a successful response goes to
     * onResponse with its result; a failed response goes to onFailure with its status message; a
     * null response gets "unknown error.".
     */
    final class AsyncCall extends NamedRunnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final Callback<Object> mCallback;

        private final boolean isMonitorType;

        AsyncCall(Callback<Object> callback) {
            // The name argument joins class name, request id and simple method name with no
            // separators. For example, class "A", id 7 and method "m" give "A7m".
            super("BdpIPC %s", RemoteCall.this.mServiceMethod.getClassName() + RemoteCall.this.mRequestId + RemoteCall.this.mServiceMethod.getSimpleMethodName());
            this.mCallback = callback;
            isMonitorType = RemoteCall.this.mIsMonitorEvent;
        }

        @Override
        public void execute() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14360).isSupported) {
                return;
            }
            try {
                Response<Object> response = getResponseWithIntercept();
                if (response != null) {
                    if (response.isSuccess()) {
                        mCallback.onResponse(RemoteCall.this, response.getResult());
                    } else {
                        mCallback.onFailure(RemoteCall.this, new Throwable(response.getStatusMessage()));
                    }
                } else {
                    mCallback.onFailure(RemoteCall.this, new Throwable(UNKNOWN_ERROR));
                }
            } catch (Exception e) {
                // Mirrors the error handling in RemoteCall.execute, but the callback hears about
                // the exception first, before the fetcher and monitoring.
                executeCost = System.nanoTime() - mGetBinderTime;
                BdpLogger.e(TAG, "RemoteCall.AsyncCall getResponse catch exception", Utils.convertExceptionToStr(e));
                mCallback.onFailure(RemoteCall.this, e);
                if (mServiceFetcher != null) {
                    mServiceFetcher.onRemoteCallException(isMonitorType, e, mServiceMethod.getClassName(), mServiceMethod.getSimpleMethodName());
                }
                if (!mIsMonitorEvent) {
                    Utils.monitorError("iTransfer_execute_catch_error", mServiceMethod.getClassName(), mServiceMethod.getMethodName(), e.getClass().getName());
                }
                Utils.monitorIpcResult(mServiceMethod.getClassName() + "-" + mServiceMethod.getMethodName(), false, false, prepareCost, getBinderCost, executeCost, transactRequestCost, transactResponseCost);
            }
        }
    }

    /**
     * Any non-default event type on the service method marks the call as a monitor event. Monitor
     * events skip the Utils.monitorError and monitorNotSuccessResponse reports but still reach the
     * fetcher and monitorIpcResult.
     */
    RemoteCall(ServiceMethod serviceMethod, Object[] args, IDispatcher dispatcher, TransFerServiceFetcher serviceFetcher, boolean isLocal, Invoker invoker, long invokeTime) {
        this.mRequestId = ID.incrementAndGet();
        this.mServiceFetcher = serviceFetcher;
        this.mServiceMethod = serviceMethod;
        this.mIsMonitorEvent = serviceMethod.getEventType() != -1;
        this.mArgs = args;
        this.mDispatcher = dispatcher;
        this.callServerInterceptor = new CallServerInterceptor();
        this.mIsLocal = isLocal;
        this.mInvoker = invoker;
        this.mInvokeTime = invokeTime;
    }

    /**
     * The final link of the interceptor chain. Its flag helpers read and write the enclosing
     * call's mCanceled and mExecuted, so resetExecuted lets the same RemoteCall be run again.
     */
    class CallServerInterceptor implements Interceptor {
        public static ChangeQuickRedirect changeQuickRedirect;

        CallServerInterceptor() {
        }

        public synchronized void cancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14366).isSupported) {
                return;
            }
            mCanceled = true;
        }

        public synchronized void resetExecuted() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14362).isSupported) {
                return;
            }
            mExecuted = false;
        }

        public synchronized boolean isCanceled() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14363);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            return mCanceled;
        }

        public synchronized boolean isExecuted() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14364);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            return mExecuted;
        }

        /**
         * Returns the value later stored as request.setIsLocal. It returns true for a local call,
         * a null transfer or a BdpIPCBinderImpl transfer, with nothing registered. Otherwise it
         * registers each non-null callback argument with mInvoker under mRequestId and its index,
         * logs null ones, and returns false.
         */
        private boolean registerCallback(ITransfer transFer) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transFer}, this, changeQuickRedirect, false, 14361);
            if (proxy.isSupported) {
                return (Boolean) proxy.result;
            }
            if (mIsLocal) {
                return true;
            }
            if (transFer == null || transFer instanceof BdpIPCBinderImpl) {
                return true;
            }
            if (mServiceMethod != null && mInvoker != null && mArgs != null && mArgs.length > 0) {
                List<Integer> callbackParameterIndex = mServiceMethod.getCallbackParameter();
                int callbackCount = callbackParameterIndex == null ? 0 : callbackParameterIndex.size();
                // The guard compares only the counts. Each listed index must itself be a valid
                // position in mArgs, or the lookup throws.
                if (callbackCount > 0 && mArgs.length >= callbackCount) {
                    for (Integer index : callbackParameterIndex) {
                        Object o = mArgs[index];
                        if (o != null) {
                            mInvoker.registerCallbackObject(o, mRequestId, index);
                        } else {
                            BdpLogger.w(TAG, "RemoteCall register callback, callback object of method '" +
                                    mServiceMethod.getClassName() + "-" + mServiceMethod.getMethodName() + "' in index " + index + " is null, may cause not find callback method");
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Returns status 500 when no transfer is found or the binder is dead. A one-way request
         * returns 200 with a null result. A null response from the transfer becomes 505. Otherwise
         * it returns the transfer's response unchanged.
         */
        @Override
        public Response intercept(Chain chain) throws RemoteException {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 14367);
            if (proxy.isSupported) {
                return (Response) proxy.result;
            }
            long startTime = System.currentTimeMillis();
            Request request = chain.request();
            long requestId = request.getRequestId();
            String targetClass = request.getTargetClass();
            String methodName = request.getMethodName();
            ITransfer transfer = null;
            // A local call always counts as having a transfer here, so transfer stays null and is
            // fetched again by the general lookup below.
            if (request.isCache()) {
                // @Cache methods fail fast when no binder is available yet
                boolean hasTransfer;
                if (mIsLocal) {
                    hasTransfer = true;
                } else {
                    if (mServiceFetcher != null) {
                        transfer = mServiceFetcher.getTransfer(methodName);
                    }
                    hasTransfer = transfer != null;
                }
                if (!hasTransfer) {
                    mGetBinderTime = System.nanoTime();
                    getBinderCost = mGetBinderTime - mPrepareTime;
                    String message = "Call @Cache method" + methodName + " while binder not alive or binder is null!";
                    Response response = new Response<>(500, message, null, requestId, false);
                    // Before returning the error, callback arguments are told about the failure
                    // through their connect-error methods, so callers waiting on them are not left
                    // hanging.
                    localCallbackNotifyError(mServiceMethod, mArgs);
                    if (!mIsMonitorEvent) {
                        Utils.monitorError("cannot_get_binder", targetClass, methodName, "@Cache method not get binder");
                    }
                    executeCost = EXECUTE_COST_IGNORE;
                    return response;
                }
            }
            // A cached request that already found its transfer skips this second lookup.
            if (transfer == null && mServiceFetcher != null) {
                transfer = mServiceFetcher.getTransfer(methodName);
            }
            if (transfer == null) {
                mGetBinderTime = System.nanoTime();
                getBinderCost = mGetBinderTime - mPrepareTime;
                String reason;
                // The reason text only separates a call made on the UI thread from any other
                // failure to obtain the binder; both produce the same 500 response.
                if (Utils.isUIThread()) {
                    reason = "run in MainThread";
                } else {
                    reason = "bind timeOut or unable to bind";
                }
                String message = "TransferService null, this may occur by " + reason + ", please check method invoke " + request.simpleInfo();
                BdpLogger.e(TAG, message);
                Response response = new Response<>(500, message, null, requestId, false);
                if (!mIsMonitorEvent) {
                    Utils.monitorError("cannot_get_binder", targetClass, methodName, reason);
                }
                localCallbackNotifyError(mServiceMethod, mArgs);
                executeCost = EXECUTE_COST_IGNORE;
                return response;
            }
            // Callbacks must be registered before transfer.execute, so that the remote side can
            // call back under this request id. getBinderCost includes this registration time.
            request.setIsLocal(registerCallback(transfer));
            mGetBinderTime = System.nanoTime();
            getBinderCost = mGetBinderTime - mPrepareTime;
            if (!transfer.asBinder().isBinderAlive()) {
                BdpLogger.e(TAG, "Server process died when execute, request is: " + request.simpleInfo());
                if (!mIsMonitorEvent) {
                    Utils.monitorError("target_binder_process_died", targetClass, methodName, "target_process_died_when_execute");
                }
                executeCost = EXECUTE_COST_IGNORE;
                return new Response<>(500, "target process died", null, requestId, false);
            }
            Response response = transfer.execute(request);
            // Local calls keep the transact costs at -1, even when the transfer returns them.
            if (response != null && !mIsLocal) {
                transactResponseCost = response.getTransactResponseCost();
                transactRequestCost = response.getTransactRequestCost();
            }
            executeCost = System.nanoTime() - mGetBinderTime;
            BdpLogger.i(TAG, "Remote execute finish, request = " + request.toString() + "\n realCall cost = " + (System.currentTimeMillis() - startTime));
            // A one-way request never waits for a meaningful reply, so its result is replaced by a
            // fixed 200 response even if the transfer returned a failure or null.
            if (request.isOneWay()) {
                String message = "Call one way method successfully! method name =" + methodName;
                return new Response<>(200, message, null, requestId, false);
            }
            if (response == null) {
                BdpLogger.e(TAG, "CallServerInterceptor get null Response, request " + request.simpleInfo());
                response = new Response<>(505, UNKNOWN_ERROR, null, requestId, false);
            }
            // Failed responses are logged and, for non-monitor calls, reported with their status
            // code. They are still returned as they are.
            if (!response.isSuccess()) {
                BdpLogger.e(TAG, "Execute remote call fail: " + response.toString());
                if (!mIsMonitorEvent) {
                    Utils.monitorNotSuccessResponse(targetClass, methodName, response.getStatusCode(), false);
                }
            } else {
                BdpLogger.i(TAG, "Execute remote call success, request: " + request.simpleInfo());
            }
            return response;
        }

        /**
         * When no transfer can be used, each callback argument is told locally. Every declared,
         * non-bridge method that Utils.isConnectError accepts is invoked with null for each
         * argument. Reflection failures are logged and not rethrown, so the error response is
         * still returned.
         */
        private void localCallbackNotifyError(ServiceMethod serviceMethod, Object[] args) {
            if (!PatchProxy.proxy(new Object[]{serviceMethod, args}, this, changeQuickRedirect, false, 14365).isSupported && serviceMethod != null && args != null && args.length != 0) {
                List<Integer> callbackParameterIndex = serviceMethod.getCallbackParameter();
                int length = callbackParameterIndex == null ? 0 : callbackParameterIndex.size();
                // As in registerCallback, only the counts are compared. A null callback argument
                // is passed on to Utils.validateTargetObject, whose handling of null decides what
                // happens.
                if (length != 0 && args.length >= length) {
                    for (Integer index : callbackParameterIndex) {
                        Object object = args[index.intValue()];
                        for (Method method : Utils.validateTargetObject(object).getDeclaredMethods()) {
                            if (!method.isBridge() && method.getDeclaringClass() != Object.class && Utils.isConnectError(method)) {
                                try {
                                    // The argument array holds nulls, one per parameter. For
                                    // example, a two-parameter error method is called as
                                    // method(null, null).
                                    method.invoke(object, new Object[method.getParameterTypes().length]);
                                } catch (IllegalAccessException e) {
                                    BdpLogger.e(RemoteCall.TAG, "localCallbackNotifyError catch IllegalAccessException exception", e);
                                } catch (InvocationTargetException e2) {
                                    Throwable targetException = e2;
                                    if (e2.getTargetException() != null) {
                                        targetException = e2.getTargetException();
                                    }
                                    BdpLogger.e(RemoteCall.TAG, "localCallbackNotifyError catch InvocationTargetException exception", targetException);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
