/*
 * Keeps one process-wide registry of named bridge methods, hooks, authenticators and per-view
 * modules, and dispatches calls by name. Methods can be registered as instances, as classes
 * created on first get, or by reflecting over a ComposeMethod, whose map entries, annotated fields
 * and annotated methods become entries named "prefix.member". call looks for a hook first and then
 * a registered method, runs every authenticator, and invokes the target or else the global hook.
 * It delivers the Single's outcome to the IBridgeContext on the main looper. Modules are keyed by
 * name and then by the id ViewIDMarker stamps on a view, with -1 used for global modules.
 */
package com.bytedance.transbridgefluimpl;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.transbridge.core.IBridgeAuth;
import com.bytedance.transbridge.core.IBridgeContext;
import com.bytedance.transbridge.core.IBridgeMethod;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.annotations.SubMethod;
import com.bytedance.transbridgefluimpl.exception.IExceptionHandler;
import com.bytedance.transbridgefluimpl.hooks.IBridgeHook;
import com.bytedance.transbridgefluimpl.hooks.IGhostHook;
import com.bytedance.transbridgefluimpl.models.BridgeMethods;
import com.bytedance.transbridgefluimpl.models.BridgeResult;
import com.bytedance.transbridgefluimpl.util.Calls;
import com.google.gson.JsonObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实现类 Bridges
 *
 */

public class Bridges {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile Bridges sInstance = null;


    /**
     * Methods ready to call, keyed by full bridge name; lazily created ones are added here on
     * their first get.
     */
    private ConcurrentHashMap<String, IBridgeMethod> mInstMethods;
    /**
     * Classes registered for lazy creation; an entry stays here even after its instance is cached
     * in mInstMethods.
     */
    private ConcurrentHashMap<String, Class<? extends IBridgeMethod>> mLazyMethods;
    /**
     * Hooks keyed by bridge name; call prefers a hook over a registered method of the same name.
     */
    private ConcurrentHashMap<String, IBridgeHook> mBridgeHooks;

    /**
     * Module name to a map from a view's bridge id (or -1 for a global module) to either the
     * module or a WeakReference to it.
     */
    private Map<Object, Map<Integer, Object>> mModules;

    private IExceptionHandler mExceptionHandler;

    public IExceptionHandler getExceptionHandler() {
        return mExceptionHandler;
    }

    /**
     * Consulted by call only when neither a hook nor a method supplied a target.
     */
    private IGhostHook mGlobalHook;

    public boolean hasGlobalHook() {
        return mGlobalHook != null;
    }

    /**
     * Checked in insertion order by auth; a call proceeds only if every one accepts.
     */
    private List<IBridgeAuth> mAuthenticators;

    private Bridges() {
        mInstMethods = new ConcurrentHashMap<>();
        mLazyMethods = new ConcurrentHashMap<>();
        mBridgeHooks = new ConcurrentHashMap<>();
        mModules = new ConcurrentHashMap<>();
        mAuthenticators = new ArrayList<>();
    }

    public static Bridges getInstance() {
        if (sInstance == null) {
            synchronized (Bridges.class) {
                if (sInstance == null) {
                    sInstance = new Bridges();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置全局异常处理器
     *
     * @param exceptionHandler
     */
    public void setExceptionHandler(IExceptionHandler exceptionHandler) {
        mExceptionHandler = exceptionHandler;
    }

    /**
     * 添加权限校验
     *
     * @param auth
     */
    public void addAuth(IBridgeAuth auth) {
        mAuthenticators.add(auth);
    }

    /**
     * 删除权限校验
     *
     * @param auth
     */
    public void removeAuth(IBridgeAuth auth) {
        mAuthenticators.remove(auth);
    }

    /**
     * 卸载 bridge hook
     *
     * @param name
     */
    public void unregisterHooks(String name) {
        if (!TextUtils.isEmpty(name)) {
            mBridgeHooks.remove(name);
        }
    }

    /**
     * 获取hook
     *
     * @param name
     * @return
     */
    public IBridgeHook getHook(String name) {
        return mBridgeHooks.get(name);
    }

    /**
     * 是否存在
     *
     * @param name
     * @return
     */
    public boolean has(String name) {
        // True for either an instantiated or a lazily registered name, so a true result does not
        // promise that get returns non-null.
        return mInstMethods.containsKey(name) || mLazyMethods.containsKey(name);
    }

    /**
     * 是否存储hook
     *
     * @param name
     * @return
     */
    public boolean hasHook(String name) {
        return mBridgeHooks.containsKey(name);
    }

    /**
     * 卸载 bridge
     *
     * @param name
     */
    public void unregister(String name) {
        if (!TextUtils.isEmpty(name)) {
            mInstMethods.remove(name);
            mLazyMethods.remove(name);
        }
    }

    /**
     * 获取注册的方法
     *
     * @param name
     * @return
     */
    public IBridgeMethod get(String name) {
        // Instances win; otherwise the lazy class is created with its no-argument constructor and
        // cached through register, so later lookups reuse that same object.
        if (has(name)) {
            IBridgeMethod method = mInstMethods.get(name);
            if (method != null) {
                return method;
            }
            Class clz = mLazyMethods.get(name);
            if (clz != null) {
                try {
                    IBridgeMethod method1 = (IBridgeMethod) clz.newInstance();
                    if (method1 != null) {
                        register(name, method1);
                        return method1;
                    }
                } catch (Exception e) {
                    // Creation failures go to the exception handler if one is set, and the method
                    // falls through to return null.
                    if (mExceptionHandler != null) {
                        mExceptionHandler.handleException(e);
                    }
                }
            }
        }

        return null;
    }

    /**
     * 注册bridge
     *
     * @param name
     * @param methods
     */
    public void register(String name, BridgeMethods.ComposeMethod methods) {
        // Only the map entries of methods are registered, since there is no class to reflect over.
        register(name, null, methods);
    }

    /**
     * 注册bridge
     *
     * @param name
     * @param method
     */
    public void register(String name, IBridgeMethod method) {
        // Empty names and null methods are ignored silently; an existing name is replaced.
        if (!TextUtils.isEmpty(name) && method != null) {
            mInstMethods.put(name, method);
        }
    }

    /**
     * 懒加载注册bridge
     *
     * @param name
     * @param clz
     */
    public void register(String name, Class<? extends IBridgeMethod> clz) {
        if (!TextUtils.isEmpty(name) && clz != null) {
            mLazyMethods.put(name, clz);
        }
    }

    /**
     * 注册bridge
     *
     * @param name
     * @param clz
     * @param methods
     */
    public void register(String name, Class<? extends BridgeMethods.ComposeMethod> clz, BridgeMethods.ComposeMethod methods) {
        if (!TextUtils.isEmpty(name) && methods != null) {
            // Each map entry becomes name.key; for example, name "app" with key "toast" registers
            // "app.toast".
            Iterator iterator = methods.getMethods().entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                getInstance().register(name + "." + (String) entry.getKey(), (IBridgeMethod) entry.getValue());
            }
            if(clz == null) {
                return;
            }

            // Only fields declared on clz itself are scanned, not inherited ones, and their values
            // are read from methods.
            Field[] subMethods = clz.getDeclaredFields();

            Field[] fields = subMethods;
            int count = subMethods.length;

            SubMethod annotation;
            for (int i = 0; i < count; ++i) {
                Field method1 = fields[i];
                annotation = method1.getAnnotation(SubMethod.class);
                if (annotation != null) {
                    try {
                        // A @SubMethod field is registered as name.fieldName only when its value's
                        // class, or a superclass of it, lists IBridgeMethod among its interfaces.
                        if (hasInterfaceInChain(method1.get(methods).getClass(), IBridgeMethod.class)) {
                            IBridgeMethod e = (IBridgeMethod) method1.get(methods);
                            getInstance().register(name + "." + method1.getName(), e);
                        }
                    } catch (IllegalAccessException ex) {
                        // An inaccessible field is skipped with a printed stack trace, and the
                        // scan continues with the remaining fields.
                        ex.printStackTrace();
                    }
                }
            }

            Method[] declaredMethods = clz.getDeclaredMethods();
            count = declaredMethods.length;

            for (int i = 0; i < count; ++i) {
                Method declaredMethod = declaredMethods[i];
                annotation = declaredMethod.getAnnotation(SubMethod.class);
                if (annotation != null) {
                    // An async method must take exactly four parameters, the last generic with one
                    // type argument; e.g. foo(IBridgeContext, String, JsonObject,
                    // Calls.RCallBack<Foo>) registers "name.foo" with result type Foo. Any other
                    // shape throws, so members later in the scan are not registered.
                    if (annotation.isAsync()) {
                        Type[] types = declaredMethod.getGenericParameterTypes();
                        if (types.length != 4) {
                            throw new IllegalArgumentException("register async method error with name: " + name +
                                    " types: " +
                                    Arrays.toString(types));
                        }
                        // the fourth parameter is the typed callback; its type argument is the result type
                        ParameterizedType longType = (ParameterizedType) types[3];

                        Type[] ts = longType.getActualTypeArguments();
                        if (ts.length != 1) {
                            throw new IllegalArgumentException("register async method error with name: " + name +
                                    " types: " +
                                    Arrays.toString(ts));
                        }
                        // Cast to Class, so the type argument has to be a plain class rather than
                        // another parameterized type.
                        Type longClass = ts[0];
                        registerAsyncMethod(name, declaredMethod, methods, (Class) longClass);
                    } else {
                        // The method is wrapped so that it is invoked with (context, name, params)
                        // and its return value is cast to Single.
                        registerSyncMethod(name, declaredMethod, methods);
                    }

                }
            }
        }
    }

    /**
     * 是否存在相关接口
     *
     * @param inputClass
     * @param targetInterface
     * @return
     */
    private boolean hasInterfaceInChain(Class inputClass, Class<IBridgeMethod> targetInterface) {
        // Recursion stops once the superclass chain runs past Object and yields null.
        if(inputClass == null || targetInterface == null) {
            return false;
        }
        // Only interfaces declared directly by each class are compared, so an interface that
        // merely extends IBridgeMethod is not matched.
        List<Class> interfaceList = Arrays.asList(inputClass.getInterfaces());
        if (interfaceList.contains(targetInterface))
            return true;
        return hasInterfaceInChain(inputClass.getSuperclass(), targetInterface);
    }

    /**
     * 同步注册
     *
     * @param name
     * @param method
     * @param target
     */
    private void registerSyncMethod(final String name, final Method method, final BridgeMethods.ComposeMethod target) {
        register(name + "." + method.getName(), new BridgeMethods.PublicMethod() {
            @Override
            public Single<IBridgeResult> call(final IBridgeContext pBridgeContext, final String pName, final JsonObject pObject) {
                try {
                    // Reflection failures, including an exception thrown inside the invoked
                    // method, become an error Single for the called name instead of propagating.
                    return (Single) method.invoke(target, pBridgeContext, pName, pObject);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    return BridgeResult.createSingleErrorBridgeResult(pName);
                }
            }
        });
    }

    /**
     * 异步注册
     *
     * @param name
     * @param method
     * @param target
     * @param callbackParamT
     * @param <T>
     */
    private <T> void registerAsyncMethod(final String name, final Method method, final BridgeMethods.ComposeMethod target, Class<T> callbackParamT) {

        register(name + "." + method.getName(), new BridgeMethods.AsyncBridgeMethod<T>() {
            @Override
            public void call(final IBridgeContext pBridgeContext, final String pName, final JsonObject pObject, Calls.RCallBack<T> tcallback) {
                try {
                    // The caller's callback is passed straight through for the reflected method to
                    // complete; only reflection failures are reported to it here.
                    method.invoke(target, pBridgeContext, pName, pObject, tcallback);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                    tcallback.onError(e);
                }
            }
        });
    }

    /**
     * 注册hook
     *
     * @param name
     * @param hook
     */
    public void registerHooks(String name, IBridgeHook hook) {
        if (!TextUtils.isEmpty(name) && hook != null) {
            // Registering the same name again replaces the earlier hook.
            mBridgeHooks.put(name, hook);
        }
    }

    /**
     * 添加 module
     *
     * @param view
     * @param name
     * @param module
     * @param weak
     */
    public void addModule(View view, final Object name, Object module, boolean weak) {
        // ensureBridgeId stamps the view with an id if it has none; a null view yields -1, which
        // is the same key addGlobalModule uses.
        int id = ViewIDMarker.ensureBridgeId(view);
        Map<Integer, Object> modules = mModules.get(name);
        if (modules == null) {
            modules = new ConcurrentHashMap<>();
            mModules.put(name, modules);
        }

        // With weak set, only a WeakReference is stored, so the module can be collected and
        // lookups then skip it.
        modules.put(id, weak ? new WeakReference<>(module) : module);
        if (view != null) {
            // Each call adds a new listener; on detach it removes itself and drops this view's
            // entry for name, so the module lasts only until the view first leaves its window.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {

                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    view.removeOnAttachStateChangeListener(this);
                    Bridges.this.removeModule(view, name);
                }
            });
        }
    }

    /**
     * 添加全局 module
     *
     * @param name
     * @param module
     * @param weak
     */
    public void addGlobalModule(Object name, Object module, boolean weak) {
        Map<Integer, Object> modules = mModules.get(name);
        if (modules == null) {
            modules = new ConcurrentHashMap<>();
            mModules.put(name, modules);
        }

        // Global modules share the key -1, so a second global module with the same name replaces
        // the first.
        modules.put(-1, weak ? new WeakReference<>(module) : module);
    }

    /**
     * remove module
     *
     * @param view
     * @param name
     */
    public void removeModule(View view, Object name) {
        // ensureBridgeId is used here, so removing from an untagged view first stamps it with a
        // fresh id that matches no entry.
        int id = ViewIDMarker.ensureBridgeId(view);
        Map<Integer, Object> modules = mModules.get(name);
        if (modules != null) {
            modules.remove(id);
        }
    }

    /**
     * 获取module
     *
     * @param view
     * @param name
     * @param type
     * @param <T>
     * @return
     */
    public <T> T getModule(View view, Object name, Class<T> type) {
        if (mModules.containsKey(name)) {
            Map<Integer, Object> modules = mModules.get(name);
            // getBridgeId creates no tag, so an untagged or null view gives -1 and returns the
            // global module stored under name, if there is one.
            int id = ViewIDMarker.getBridgeId(view);
            if (modules != null && modules.containsKey(id)) {
                // Null when a weak module has been collected or the object is not of type.
                return getTypedObject(modules.get(id), type);
            }
        }

        return null;
    }

    /**
     * 获取所有的module
     *
     * @param name
     * @param type
     * @param <T>
     * @return
     */
    public <T> List<T> getModules(Object name, Class<T> type) {
        // Null for an unknown name but a possibly empty list for a known one; the list holds
        // modules from every view plus the global one, in map iteration order.
        if (mModules.containsKey(name)) {
            List<T> types = new ArrayList<>();
            Map<Integer, Object> modules = mModules.get(name);
            if (modules != null) {
                for (Map.Entry<Integer, Object> entry : modules.entrySet()) {
                    T value = getTypedObject(entry.getValue(), type);
                    if (value != null) {
                        types.add(value);
                    }
                }
            }
            return types;
        }

        return null;
    }

    /**
     * 执行方法
     *
     * @param name
     * @param params
     * @param callback
     */
    public void call(String name, JsonObject params, final IBridgeContext callback) {
        boolean has = has(name);
        boolean hasHook = hasHook(name);
        boolean useGlobalHook = hasGlobalHook();
        final boolean handled = has || hasHook;
        IBridgeMethod targetMethod = null;
        // A hook under the same name shadows the method; targetMethod stays null when neither
        // exists, and the authenticators still receive that null.
        if (hasHook) {
            targetMethod = getHook(name);
        } else if (has) {
            targetMethod = get(name);
        }

        // A denied call gets a no-privilege result synchronously and never reaches the global
        // hook.
        if (!auth(callback, targetMethod)) {
            callback.callback(BridgeResult.createNoPrivilegeResult(name));
            return;
        }

        Single<IBridgeResult> result = null;
        if (handled && targetMethod != null) {//如果有方法处理
            result = targetMethod.call(callback, name, params);
        } else if (useGlobalHook) {//全局拦截
            result = mGlobalHook.onGhostHooks(callback, name, params);
        }

        if (result != null) {
            // Both results and errors are delivered on the main thread whatever scheduler the
            // Single runs on; the Disposable is not kept.
            result.observeOn(AndroidSchedulers.from(Looper.getMainLooper())).subscribe(new Consumer<IBridgeResult>() {
                @Override
                public void accept(IBridgeResult iBridgeResult) throws Exception {
                    callback.callback(iBridgeResult);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The context is answered before the exception handler sees the error.
                    callback.callback(BridgeResult.createErrorBridgeResult(throwable));
                    IExceptionHandler handler = getExceptionHandler();
                    if (handler != null) {
                        handler.handleException(throwable);
                    }

                }
            });
        } else {
            // Reached when neither a target nor the global hook produced a Single.
            callback.callback(BridgeResult.createMethodNotFoundResult("no result"));
        }

    }

    /**
     * 权限校验
     *
     * @param context
     * @param method
     * @return
     */
    public boolean auth(IBridgeContext context, IBridgeMethod method) {
        // With no authenticators, every call is allowed.
        if (mAuthenticators == null || mAuthenticators.size() < 1) {
            return true;
        } else {
            Iterator iterator = mAuthenticators.iterator();

            IBridgeAuth authenticator;
            // Loops until an authenticator rejects, which returns false at once, or the iterator
            // runs out, which returns true; with answers true, false, true, the third is never
            // asked.
            do {
                if (!iterator.hasNext()) {
                    return true;
                }
                authenticator = (IBridgeAuth) iterator.next();
            } while (authenticator.auth(context, method));

            return false;
        }
    }

    /**
     * Unwraps a WeakReference first; a cleared reference or an object of another type gives null,
     * since isInstance(null) is false.
     */
    private <T> T getTypedObject(Object target, Class<T> type) {
        if (target != null) {
            Object obj = target;
            if (target instanceof WeakReference) {
                obj = ((WeakReference) target).get();
            }
            if (type.isInstance(obj)) {
                return (T) obj;
            }
        }
        return null;
    }
}
