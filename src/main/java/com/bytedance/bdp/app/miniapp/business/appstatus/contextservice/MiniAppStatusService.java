/*
 * Tracks the runtime status of one mini-app context: the hosting activity, the container view and
 * its launch config, float state, custom models per page, first start time and the stop reason.
 * onCreate registers an activity lifecycle callback on the host Application and a host-process
 * life listener, and onDestroy removes both and clears the attach listeners. Setters push state
 * outward: setCurrentActivity notifies attach listeners, and the launch config and container view
 * restyle each other whichever arrives first. The page and web view queries walk the view window
 * root to the top page's web view render view. Most methods first consult a patch hook and return
 * early when it handles the call.
 */
package com.bytedance.bdp.app.miniapp.business.appstatus.contextservice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.bdp.app.miniapp.business.appstatus.PageCustomModel;
import com.bytedance.bdp.app.miniapp.business.appstatus.contextservice.listener.ActivityAttachListener;
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler;
import com.bytedance.bdp.app.miniapp.business.lifecycle.contextservice.LifeCycleManager;
import com.bytedance.bdp.app.miniapp.business.render.page.defaults.WebViewRenderPageHelper;
import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.CharacterUtils;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.component.nativeview.BaseNativeComponent;
import com.tt.miniapp.component.nativeview.NativeComponentService;
import com.tt.miniapp.component.nativeview.NativeWebView;
import com.tt.miniapp.launch.MiniAppLaunchConfig;
import com.tt.miniapp.page.AppbrandSinglePage;
import com.tt.miniapp.page.AppbrandViewWindowBase;
import com.tt.miniapp.page.MiniAppViewService;
import com.tt.miniapp.process.ServiceBindManager;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;
import com.tt.miniapp.process.manage.MiniAppProcessManager;
import com.tt.miniapp.settings.data.MiniAppSettingsHelper;
import com.tt.miniapp.thread.ThreadUtil;
import com.tt.miniapp.titlemenu.MenuService;
import com.tt.miniapp.util.ToolUtils;
import com.tt.miniapp.view.IMiniAppContainerView;
import com.tt.miniapp.view.webcore.NativeNestWebView;
import com.tt.miniapphost.event.AppEventLogger;
import com.tt.miniapphost.lifecycle.AppLifecycleReporter;
import com.tt.miniapphost.util.ProcessNameUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A ContextService bound to one MiniAppContext, which also receives host-process events through
 * onAlive and onDied and lifecycle events through stateChanged.
 */
public class MiniAppStatusService extends ContextService<MiniAppContext> implements ServiceBindManager.HostProcessLifeListener {

    /**
     * Patch hook read by each PatchProxy.proxy call below; when the result isSupported, the method
     * returns at once, with result.result for value-returning methods, and skips its own body. The
     * numeric argument tells the hook which method is calling.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "MiniAppStatusService";

    /**
     * Written only by setCurrentActivity; a null value clears it without notifying listeners.
     */
    private FragmentActivity mMiniAppActivity;

    //是否是scheme打开应用非icon
    private boolean isOpenedSchema = false;

    /**
     * Stays null until the first ON_START reaches stateChanged, which is what lets later starts
     * leave it unchanged; holds SystemClock.elapsedRealtime milliseconds since boot, not
     * wall-clock time.
     */
    private Long mStartUpTimeMs = null;

    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    private AppbrandActivityLifeCycleCallback callback;

    private IMiniAppContainerView mMiniAppContainerView = null;

    /**
     * Starts at DEFAULT so setMiniAppContainerView can style the container before any config is
     * set.
     */
    private MiniAppLaunchConfig mMiniAppLaunchConfig = MiniAppLaunchConfig.DEFAULT;

    /**
     * Copy-on-write so setCurrentActivity iterates over a snapshot while listeners are added or
     * removed, even from inside a callback, without ConcurrentModificationException.
     */
    private final List<ActivityAttachListener> mActivityAttachListenerList = new CopyOnWriteArrayList<>();

    // activity 当前是否处于float状态
    private boolean mFloatState = false;

    /**
     * Keyed by page path; ConcurrentHashMap rejects null keys and values, so a null page or model
     * throws NullPointerException.
     */
    private final ConcurrentHashMap<String, PageCustomModel> mPageModelMap = new ConcurrentHashMap<>();

    /**
     * Starts as an empty string, so getStopReason returns null only after setStopReason(null).
     */
    private String mStopReason = "";

    public MiniAppStatusService(MiniAppContext context) {
        super(context);
    }

    public FragmentActivity getCurrentActivity() {
        return mMiniAppActivity;
    }

    public IMiniAppContainerView getMiniAppContainerView() {
        return mMiniAppContainerView;
    }

    public MiniAppLaunchConfig getMiniAppLaunchConfig() {
        return mMiniAppLaunchConfig;
    }

    public Long getStartUpTimeMs() {
        return mStartUpTimeMs;
    }

    public String getStopReason() {
        return mStopReason;
    }

    public boolean isFloatState() {
        return mFloatState;
    }

    public boolean isOpenedSchema() {
        return isOpenedSchema;
    }

    public void onHide() {
        BdpLogger.d(TAG, "onHide");
        getAppContext().getService(AppRouteEventService.class).onAppHide();
    }


    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9009).isSupported) {
            return;
        }
        mActivityAttachListenerList.clear();
        MiniAppProcessManager.getInstance().unregisterHostProcessLifeListener(this);
        BdpManager.getInst().getService(BdpContextService.class).getHostApplication().unregisterActivityLifecycleCallbacks(callback);
    }

    public void onShow() {
        BdpLogger.d(TAG, "onShow");
        // Each show clears the flag set by setOpenedSchema, so it holds only until the next show.
        this.isOpenedSchema = false;
        getAppContext().getService(AppRouteEventService.class).onAppShow();
        //当小程序进入前台处理时, 需要回调到InnerHostProcessBridge.setTmaLaunchFlag接口
        InnerHostProcessBridge.setTmaLaunchFlag(getAppContext());

    }

    public void finish() {
    }


    public String getCurPage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9010);
        if (result.isSupported) {
            return (String) result.result;
        }
        getAppContext().getAppInfo();
        // Asks the view window root for the current page URL; a null or empty URL becomes
        // CharacterUtils.empty(), so callers never get null from here.
        String currentPage = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getCurrentPageUrl();
        BdpLogger.d(TAG, "currentPage:", currentPage);
        return TextUtils.isEmpty(currentPage) ? CharacterUtils.empty() : currentPage;
    }

    public int getCurrentWebViewId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9003);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Follows root, top normal window, current page, then web view render view; any missing
        // link falls through to -1, for example when no top window exists or the page is not
        // rendered by a web view.
        AppbrandViewWindowBase topNormalViewWindow = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
        if (topNormalViewWindow != null) {
            AppbrandSinglePage currentPage = topNormalViewWindow.getCurrentPage();
            NativeNestWebView webViewPageRenderView = WebViewRenderPageHelper.INSTANCE.getWebViewPageRenderView(currentPage);
            if (webViewPageRenderView != null) {
                return webViewPageRenderView.getWebViewId();
            }
        }
        return -1;
    }

    public String getCurrentWebViewUrl() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8997);
        if (result.isSupported) {
            return (String) result.result;
        }
        AppbrandViewWindowBase topNormalViewWindow = getAppContext().getService(MiniAppViewService.class).getViewWindowRoot().getTopNormalViewWindow();
        if (topNormalViewWindow != null) {
            AppbrandSinglePage currentPage = topNormalViewWindow.getCurrentPage();
            NativeNestWebView webViewPageRenderView = WebViewRenderPageHelper.INSTANCE.getWebViewPageRenderView(currentPage);
            if (webViewPageRenderView != null) {
                // Looks up the first "webHtml" component attached to that web view id; the
                // instanceof check guards the cast, and any missing link yields null.
                BaseNativeComponent firstComponentOfWebView = getAppContext().getService(NativeComponentService.class).getFirstComponentOfWebView("webHtml", webViewPageRenderView.getWebViewId());
                if (firstComponentOfWebView != null && (firstComponentOfWebView.getView() instanceof NativeWebView)) {
                    NativeWebView view = (NativeWebView) firstComponentOfWebView.getView();
                    if (view != null) {
                        WebView webView = view.getWebView();
                        if (webView != null) {
                            return webView.getUrl();
                        }
                    }
                }
            }
        }
        return null;
    }


    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9001).isSupported) {
            return;
        }
        // The lifecycle manager learns of creation before the callbacks and listener are
        // registered.
        getAppContext().getService(LifeCycleManager.class).notifyAppCreate();
        // register activity life cycle
        BdpLogger.d(TAG, "--------onCreate---- ");
        // The callback holds only a weak reference to this service, so the Application's
        // registration does not keep the service reachable; once it is cleared, the handlers pass
        // an empty app id.
        callback = new AppbrandActivityLifeCycleCallback(this);
        BdpManager.getInst().getService(BdpContextService.class).getHostApplication().registerActivityLifecycleCallbacks(callback);
        // register host process died listener
        MiniAppProcessManager.getInstance().registerHostProcessLifeListener(this);

        //check settings version
        MiniAppSettingsHelper.INSTANCE.checkSettingsVersion(getAppContext());

    }

    @Override
    public void onAlive(boolean visible) {
        // The boolean goes to the hook as byte 1 or 0.
        if (PatchProxy.proxy(new Object[]{visible ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 9002).isSupported) {
            return;
        }
        // Only a visible host process re-sets the launch flag, as onShow does; an invisible one
        // changes nothing.
        if (visible) {
            InnerHostProcessBridge.setTmaLaunchFlag(getAppContext());
        }
    }

    @Override
    public void onDied() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9004).isSupported) {
            return;
        }
        // Checks the app context's activity, not this service's field; with none, the preload
        // process is killed and no event is logged, and with one, the death is only reported as an
        // mp_special_error event.
        if (getAppContext().getCurrentActivity() == null) {
            BdpLogger.i(TAG, "killCurrentPreloadProcessWhenHostProcessDied");
            ProcessNameUtils.killPreloadProcess(getAppContext(), BdpManager.getInst().getService(BdpContextService.class).getHostApplication());
            return;
        }
        AppEventLogger.logEvent(getAppContext(), null, null, "mp_special_error", "host process died", null);

    }

    public void setCurrentActivity(FragmentActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 9006).isSupported) {
            return;
        }
        // Assigned before listeners run, so a listener calling getCurrentActivity sees the new
        // activity.
        this.mMiniAppActivity = activity;
        if (this.mMiniAppActivity != null) {
            for (ActivityAttachListener listener : mActivityAttachListenerList) {
                listener.onActivityAttach(activity);
            }
        }
    }

    public void setFloatState(boolean floatState) {
        this.mFloatState = floatState;
    }

    public void setMiniAppLaunchConfig(MiniAppLaunchConfig miniAppLaunchConfig) {

        if (PatchProxy.proxy(new Object[]{miniAppLaunchConfig}, this, changeQuickRedirect, false, 9005).isSupported) {
            return;
        }

        // The caller's object itself is stored and then changed in place, so for a GGL app id the
        // caller's config also ends up with loading hidden.
        this.mMiniAppLaunchConfig = miniAppLaunchConfig;
        //GGL 小程序不展示 loading
        if (ToolUtils.isGGL(getAppContext().getAppInfo().getAppId())) {
            this.mMiniAppLaunchConfig.setShowLoading(false);
        }

        // Styling runs through ThreadUtil.runOnUIThread; the runnable reads mMiniAppContainerView
        // and mMiniAppLaunchConfig when it runs, so a container or config set after posting but
        // before running is the one used.
        ThreadUtil.runOnUIThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8990).isSupported) {
                        return;
                }
               // In float state, container drag is switched off through LaunchScheduler with both
               // flags false.
               if (isFloatState()) {
                   getAppContext().getService(LaunchScheduler.class).enableContainerDrag(false, false);
               }
                // The container may not be attached yet; setMiniAppContainerView applies the
                // current config when it arrives, so either call order ends with a styled
                // container.
                if (mMiniAppContainerView != null) {
                    mMiniAppContainerView.configStyle(getAppContext(), mMiniAppLaunchConfig);
                }
            }
        });
    }

    public void setMiniAppContainerView(IMiniAppContainerView miniAppContainerView) {
        if (PatchProxy.proxy(new Object[]{miniAppContainerView}, this, changeQuickRedirect, false, 9008).isSupported) {
            return;
        }
        this.mMiniAppContainerView = miniAppContainerView;
        // Applies whatever config is current, which is DEFAULT if setMiniAppLaunchConfig has not
        // run yet.
        mMiniAppContainerView.configStyle(getAppContext(), mMiniAppLaunchConfig);
    }

    public void setOpenedSchema(boolean openedSchema) {
        isOpenedSchema = openedSchema;
    }

    public void setStopReason(String stopReason) {
        this.mStopReason = stopReason;
    }

    public PageCustomModel getPageModal(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 8999);
        if (result.isSupported) {
            return (PageCustomModel) result.result;
        }
        // Returns null when no model was stored for that path.
        return mPageModelMap.get(path);
    }

    public void setPageModel(String page, PageCustomModel pageModel) {
        if (PatchProxy.proxy(new Object[]{page, pageModel}, this, changeQuickRedirect, false, 9000).isSupported) {
            return;
        }
        // Replaces any model stored earlier for the same page.
        mPageModelMap.put(page, pageModel);
    }

    public void registerActivityAttachListener(ActivityAttachListener attachListener) {
        if (PatchProxy.proxy(new Object[]{attachListener}, this, changeQuickRedirect, false, 9007).isSupported) {
            return;
        }
        // Duplicates are kept: a listener added twice is notified twice per attach, and one
        // removal drops only one copy.
        mActivityAttachListenerList.add(attachListener);
    }

    public void unregisterActivityResultHandler(ActivityAttachListener attachListener) {
        if (PatchProxy.proxy(new Object[]{attachListener}, this, changeQuickRedirect, false, 8998).isSupported) {
            return;
        }
        // Removes from the same list that registerActivityAttachListener adds to.
        mActivityAttachListenerList.remove(attachListener);
    }

    public void onError(String str) {

    }

    @Override
    public void stateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (PatchProxy.proxy(new Object[]{source, event}, this, changeQuickRedirect, false, 9011).isSupported) {
            return;
        }
        // Only the first ON_START is recorded: an ON_START at 5000 ms since boot stores 5000, and
        // a later one at 9000 leaves 5000.
        if (event == Lifecycle.Event.ON_START && mStartUpTimeMs == null) {
            this.mStartUpTimeMs = SystemClock.elapsedRealtime();
        }

    }


    /**
     * Static, so it holds no implicit reference to the outer service; the weak reference is its
     * only link.
     */
    static class AppbrandActivityLifeCycleCallback implements Application.ActivityLifecycleCallbacks {
        public static ChangeQuickRedirect changeQuickRedirect;
        private WeakReference<MiniAppStatusService> statusWR;

        AppbrandActivityLifeCycleCallback(MiniAppStatusService context) {
            this.statusWR = new WeakReference<>(context);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 8992).isSupported) {
                return;
            }
            MiniAppStatusService status = this.statusWR.get();
            // The Application reports every host activity, so the menu is torn down only when the
            // destroyed activity is the very one this service tracks, compared by identity.
            if (status != null && status.getCurrentActivity() == activity) {
                status.getAppContext().getService(MenuService.class).onDestroy();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 8995).isSupported) {
                return;
            }
            // path holds the app id, or an empty string once the service is gone;
            // AppLifecycleReporter receives the activity, that id and the event name.
            String path = statusWR.get() != null ? statusWR.get().getAppContext().getAppInfo().getAppId() : "";
            BdpLogger.d(TAG, "onActivityPaused");
            AppLifecycleReporter.report(activity, path, "onPause");

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 8994).isSupported) {
                return;
            }
            // Reports the same app id, or an empty string, under "onResume".
            AppLifecycleReporter.report(activity, statusWR.get() != null ? statusWR.get().getAppContext().getAppInfo().getAppId() : "", "onResume");
            BdpLogger.d(TAG, "onActivityResumed");
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 8993).isSupported) {
                return;
            }
            // Same app id fallback as in onActivityPaused, reported under "onStop".
            String path = this.statusWR.get() != null ? this.statusWR.get().getAppContext().getAppInfo().getAppId() : "";
            BdpLogger.d(TAG, "onActivityStopped");
            AppLifecycleReporter.report(activity, path, "onStop");
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 8991).isSupported) {
                return;
            }
            // Reports creation under "onCreate"; the saved-state bundle is not passed on.
            AppLifecycleReporter.report(activity, this.statusWR.get() != null ? this.statusWR.get().getAppContext().getAppInfo().getAppId() : "", "onCreate");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            if (PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 8996).isSupported) {
                return;
            }
            // Only logs; no state is saved here.
            BdpLogger.d(TAG, "onActivitySaveInstanceState");
        }
    }
}
