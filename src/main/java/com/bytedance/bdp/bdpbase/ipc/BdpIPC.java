/*
 * A Builder collects where to bind (package, action, class name), call adapter factories,
 * interceptors and a dispatcher, and build turns them into a BdpIPCImpl. create returns an
 * implementation of the given IpcInterface. bind and unbind handle the connection, and
 * BindCallback hears of binds, deaths and failed remote calls. registerObject serves local objects
 * to calls from the other side.
 */
package com.bytedance.bdp.bdpbase.ipc;

import android.content.Context;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls IPC interfaces on the implementations the serving side (a bound service, or this process's
 * BdpIPCCenter for the main process's own MainDefaultIpcService) has registered.
 */
public interface BdpIPC {

    <T extends IpcInterface> T create(Class<T> service);

    void bind();

    void unbind();

    boolean isConnected();

    void setBindCallback(BindCallback callback);

    /**
     * Objects this side serves to calls coming back from the other side.
     */
    void registerObject(Object object);

    void unRegisterObject(Object object);

    CallAdapter<?, ?> findCallAdapter(Type returnType, Annotation[] annotations);

    interface BindCallback {
        /**
         * @param rebind false on the first connection, true on later ones
         */
        void onBind(boolean rebind);

        void onUnBind();

        void binderDied();

        boolean isBindEnable();

        void onRemoteCallException(boolean isMonitorEvent, Exception e, String className, String methodName);
    }

    final class Builder {
        private final Context context;
        private String packageName;
        private String action;
        private String className;
        private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private IDispatcher dispatcher;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder className(String className) {
            this.className = className;
            return this;
        }

        /**
         * Factories and interceptors keep the order they were added in, and the built BdpIPC gets
         * them in that order.
         */
        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapterFactories.add(Utils.checkNotNull(factory, "factory == null"));
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(Utils.checkNotNull(interceptor, "interceptor == null"));
            return this;
        }

        public Builder dispatcher(IDispatcher dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }

        public BdpIPC build() {
            Utils.checkNotNull(context, "context == null");
            IDispatcher ipcDispatcher = dispatcher;
            if (ipcDispatcher == null) {
                // Without a dispatcher, each build makes its own cached thread pool, which starts
                // threads on demand and reuses idle ones.
                final ExecutorService executor = Executors.newCachedThreadPool();
                // The method reference adapts the pool to IDispatcher's single enqueue method.
                ipcDispatcher = executor::execute;
            }
            // packageName falls back to the context's own package, while action and className pass
            // through even when null. The lists are copied, so later Builder calls do not change
            // this BdpIPC.
            return new BdpIPCImpl(context, packageName != null ? packageName : context.getPackageName(), action,
                    className, new ArrayList<>(adapterFactories), new ArrayList<>(interceptors), ipcDispatcher);
        }
    }
}
