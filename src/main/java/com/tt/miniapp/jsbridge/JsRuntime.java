package com.tt.miniapp.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleModel;
import com.bytedance.bdp.appbase.base.bdptask.BdpHandler;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.chain.Chain;
import com.bytedance.bdp.appbase.chain.Event;
import com.bytedance.bdp.appbase.chain.ICnCall;
import com.bytedance.bdp.appbase.chain.PuppetValue;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.he.SettingsProvider;
import com.he.jsbinding.JsContext;
import com.he.jsbinding.JsEngine;
import com.he.jsbinding.JsScopedContext;
import com.he.jsbinding.LoadScriptSample;
import com.tt.miniapp.JsRuntimeDebugger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The mini app's JS service runtime: one JS engine on its own thread (JsThread) that loads the
 * base bundle's core JS, then the app's service files, and runs native work in JS scopes. JS calls
 * native through the JsBridge; the JsLoader reads files from the app's packages.
 */
public abstract class JsRuntime implements JsThreadCallback, SettingsProvider {
    private static final String TAG = "JsRuntime";
    public static final String CORE_JS_NAME = "tma-core.js";

    /** The counters of loaded script files; read and reset by the page timeline. */
    public static class FileStatistics {
        public volatile int fileCount;
        public volatile long totalDurationMs;
    }

    /** The failure of a step of the JS runtime, as a chain event. */
    public static class JsRuntimeErrorEvent extends Event {
        public JsRuntimeErrorEvent(String msg, Throwable cause) {
            super(msg);
            if (cause != null) {
                initCause(cause);
            }
        }
    }

    private final Context context;
    private final MiniAppBaseBundleModel baseBundle;
    private final JsBridge jsBridge;
    private final JsLoader jsLoader;
    private final FileStatistics fileStatistics = new FileStatistics();
    private final String jsCoreFileName;
    private volatile long jsCoreLoadDuration;
    private volatile Throwable errorEvent;
    private volatile BdpHandler jsHandler;
    private volatile JsEngine jsEngine;
    private volatile boolean jscReadyDone;
    private volatile boolean released;
    private boolean started;
    private final List<PuppetValue<Event>> readyWaiters = new ArrayList<>();
    private final Set<String> loadedFiles = new HashSet<>();

    public JsRuntime(Context context, MiniAppBaseBundleModel model) {
        if (model == null) {
            throw new IllegalArgumentException("base bundle is null");
        }
        this.context = context;
        this.baseBundle = model;
        this.jsBridge = new JsBridge(this);
        this.jsLoader = new JsLoader(context);
        this.jsCoreFileName = model.getFile(CORE_JS_NAME).getAbsolutePath();
    }

    /**
     * The JS thread starts on first use, not in the constructor: its setup calls the subclass's
     * hooks, which need the subclass's fields initialised.
     */
    private synchronized void ensureStarted() {
        if (!started) {
            started = true;
            new JsThread("tma_js_thread", this).start();
        }
    }

    public Context getContext() {
        return context;
    }

    public MiniAppBaseBundleModel getBaseBundle() {
        return baseBundle;
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    public JsLoader getJsLoader() {
        return jsLoader;
    }

    public FileStatistics getFileStatistics() {
        return fileStatistics;
    }

    public String getJsCoreFileName() {
        return jsCoreFileName;
    }

    public long getJsCoreLoadDuration() {
        return jsCoreLoadDuration;
    }

    /** The timeline type of the points this runtime adds: every timeline. */
    public int getTimelineType() {
        return 16777215;
    }

    /** The first error of the runtime's setup (engine creation, core JS, config); null while fine. */
    public Throwable getErrorEvent() {
        return errorEvent;
    }

    /**
     * For SDKs bootstrapped on this runtime's JS environment: the engine here has no native handle,
     * so this is the engine's identity hash in its place.
     */
    public long getJsEnv() {
        return System.identityHashCode(jsEngine);
    }

    public Handler getJsHandler() {
        return jsHandler;
    }

    public boolean isJscReady() {
        return jscReadyDone;
    }

    public BdpAppContext getAppContext() {
        return null;
    }

    public abstract JsRuntimeDebugger getDebugger();

    public int getV8pipeId() {
        return -1;
    }

    public void initV8pipeId() {
    }

    public void jscQuit() {
    }

    public void loadCoreJsStart() {
    }

    public void loadCoreJsEnd(Throwable throwable) {
    }

    public void jscSetUp(JsScopedContext scopedContext) {
    }

    public void exeJscRunError(Throwable throwable) {
    }

    public void onJsLoaded(LoadScriptSample sample) {
        fileStatistics.fileCount++;
        fileStatistics.totalDurationMs += sample.end - sample.start;
    }

    protected void setSetupError(Throwable error) {
        if (errorEvent == null) {
            errorEvent = error;
        }
    }

    @Override
    public void setup(BdpHandler handler, JsEngine engine) {
        this.jsHandler = handler;
        this.jsEngine = engine;
        engine.run(scopedContext -> {
            long start = SystemClock.elapsedRealtime();
            Throwable error = null;
            try {
                jscSetUp(scopedContext);
                loadCoreJsStart();
                File coreJs = new File(jsCoreFileName);
                if (coreJs.exists()) {
                    loadScript(scopedContext, readFile(coreJs), jsCoreFileName);
                } else {
                    BdpLogger.w(TAG, "core js not found", jsCoreFileName);
                }
            } catch (Throwable e) {
                error = e;
                setSetupError(new JsRuntimeErrorEvent("load core js fail", e));
                exeJscRunError(e);
            }
            jsCoreLoadDuration = SystemClock.elapsedRealtime() - start;
            loadCoreJsEnd(error);
            onJscReady();
        });
    }

    @Override
    public void cleanup() {
        jscQuit();
    }

    @Override
    public void createJsEngineFailed(Throwable e) {
        setSetupError(new JsRuntimeErrorEvent("create js engine fail", e));
        onJscReady();
    }

    private void onJscReady() {
        List<PuppetValue<Event>> waiters;
        synchronized (readyWaiters) {
            jscReadyDone = true;
            waiters = new ArrayList<>(readyWaiters);
            readyWaiters.clear();
        }
        Event event = readyEvent();
        for (PuppetValue<Event> waiter : waiters) {
            waiter.resume(event);
        }
    }

    private Event readyEvent() {
        Throwable e = errorEvent;
        if (e == null) {
            return null;
        }
        return e instanceof Event ? (Event) e : new JsRuntimeErrorEvent("jsc setup fail", e);
    }

    /** Completes once the core JS has been loaded: with null, or with the setup's error event. */
    public Chain<Event> jscReady() {
        ensureStarted();
        return Chain.create().map((ICnCall<Object, Event>) (value, flow) -> {
            PuppetValue<Event> waiter = flow.suspendChain();
            boolean ready;
            synchronized (readyWaiters) {
                ready = jscReadyDone;
                if (!ready) {
                    readyWaiters.add(waiter);
                }
            }
            return ready ? readyEvent() : waiter.suspend();
        });
    }

    /** Runs the block in a JS scope on the JS thread once the core JS is loaded; dropped once released. */
    public void executeInJsThread(String name, Function1<JsScopedContext, Unit> block) {
        runOnJsThread(name, block::invoke);
    }

    public void runOnJsThread(String name, JsEngine.ScopeCallback callback) {
        if (released) {
            return;
        }
        jscReady().map((ICnCall<Event, Object>) (event, flow) -> {
            JsEngine engine = jsEngine;
            BdpHandler handler = jsHandler;
            if (engine != null && handler != null) {
                handler.post(() -> engine.run(scopedContext -> {
                    try {
                        callback.run(scopedContext);
                    } catch (Throwable e) {
                        BdpLogger.e(TAG, "run in js fail:" + name, e);
                        exeJscRunError(e);
                    }
                }));
            }
            return null;
        }).start();
    }

    /** Runs the callback in a JS scope once the core JS is loaded; completes with its error or null. */
    public Chain<Throwable> exeInJs(String name, JsEngine.ScopeCallback callback) {
        return jscReady().map((ICnCall<Event, Throwable>) (event, flow) -> {
            if (event != null) {
                return event;
            }
            JsEngine engine = jsEngine;
            if (engine == null || released) {
                return new IllegalStateException("js runtime released:" + name);
            }
            BdpHandler handler = jsHandler;
            if (handler == null) {
                return new IllegalStateException("js runtime released:" + name);
            }
            PuppetValue<Throwable> waiter = flow.suspendChain();
            boolean posted = handler.post(() -> engine.run(scopedContext -> {
                Throwable error = null;
                try {
                    callback.run(scopedContext);
                } catch (Throwable e) {
                    BdpLogger.e(TAG, "exeInJs fail:" + name, e);
                    error = e;
                }
                waiter.resume(error);
            }));
            if (!posted) {
                waiter.resume(new IllegalStateException("js runtime released:" + name));
            }
            return waiter.suspend();
        });
    }

    /** Runs a package's JS file once; completes with the error or null. */
    public Chain<Throwable> exeJsFileIfNot(String path) {
        synchronized (loadedFiles) {
            if (loadedFiles.contains(path)) {
                return Chain.simple(null);
            }
        }
        return exeInJs("load:" + path, scopedContext -> {
            synchronized (loadedFiles) {
                if (loadedFiles.contains(path)) {
                    return;
                }
            }
            long start = System.currentTimeMillis();
            byte[] data = jsLoader.loadSync(path);
            if (data == null) {
                throw new RuntimeException(new IOException("js file not found:" + path));
            }
            long loadCodeStart = System.currentTimeMillis();
            loadScript(scopedContext, new String(data, StandardCharsets.UTF_8), path);
            synchronized (loadedFiles) {
                loadedFiles.add(path);
            }
            onJsLoaded(new LoadScriptSample(path, start, loadCodeStart, System.currentTimeMillis()));
        });
    }

    /** Queues the file's run without waiting for it; exeJsFileIfNot later waits for the same file. */
    public Chain<Throwable> postJsFileIfNot(String path) {
        exeJsFileIfNot(path).start();
        return Chain.simple(null);
    }

    /** A subpackage was installed: its files can now be loaded by JS. */
    public void notifyLoadSubPkg(String pkgPath, boolean encrypted) {
        BdpLogger.i(TAG, "notifyLoadSubPkg", pkgPath, encrypted);
    }

    private static void loadScript(JsScopedContext scopedContext, String code, String fileName) {
        scopedContext.eval(code, fileName);
        scopedContext.pop();
    }

    private static String readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        }
    }

    /** Stops the JS thread; later work is dropped. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        jsBridge.release();
        BdpHandler handler = jsHandler;
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }

    /** Whether the caller runs on this runtime's JS thread. */
    public boolean isJsThread() {
        Handler handler = jsHandler;
        return handler != null && handler.getLooper() == Looper.myLooper();
    }

    /** Runs the callback in a JS scope on the calling thread (which must be the JS thread). */
    public void runOnCurrentThread(JsContext.ScopeCallback callback) {
        JsEngine engine = jsEngine;
        if (engine != null) {
            engine.run(callback);
        }
    }

    public void runOnJsThread(JsContext.ScopeCallback callback) {
        runOnJsThread("scope", callback::run);
    }

    public Handler jsHandler() {
        return getJsHandler();
    }

    /** Settings asked by the engines sharing this runtime (Helium); none are set here, so their defaults apply. */
    @Override
    public String getSetting(Context context, Enum<?> setting, String defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean getSetting(Context context, Enum<?> setting, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public int getSetting(Context context, Enum<?> setting, int defaultValue) {
        return defaultValue;
    }
}
