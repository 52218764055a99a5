/*
 * Hosts a Flutter page in an Android activity. The activity does not own its engine: it gets one
 * from a shared engine manager, keyed by view token and page name. It attaches its FlutterView to
 * that engine on resume and detaches it on pause or destroy. Intent extras supply the route,
 * params, token, dill path and optional Dart entrypoint. Once the route plugin's channel is ready,
 * the route is pushed and later shown, and RouterResult handles each reply by hiding the cover,
 * sending the appear event, or finishing. Overridable hooks let subclasses change the lifecycle
 * alignment, detach timing, screenshot cover and viewport presizing.
 */
package com.bytedance.flutter.vessel.route.v2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bytedance.SuperMethodUtil;
import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.bridge.VesselBridgeManager;
import com.bytedance.flutter.vessel.common.VesselRuntimeException;
import com.bytedance.flutter.vessel.engine.LifecycleAdapter;
import com.bytedance.flutter.vessel.engine.TrickLifecyclePlugin;
import com.bytedance.flutter.vessel.monitor.IPageInfo;
import com.bytedance.flutter.vessel.monitor.detail.PageLaunchMonitor;
import com.bytedance.flutter.vessel.route.ActivityStackSyncer;
import com.bytedance.flutter.vessel.route.AppLifecycleManager;
import com.bytedance.flutter.vessel.route.CoverCacheManager;
import com.bytedance.flutter.vessel.route.PageLifecycleManager;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;
import com.bytedance.flutter.vessel.route.viewbuilder.PluginRegisterCallback;
import com.bytedance.flutter.vessel.utils.AdsLandingPagePatch;
import com.bytedance.flutter.vessel.utils.CpuBoostUtils;
import com.bytedance.flutter.vessel.utils.FlutterHelper;
import com.bytedance.flutter.vessel.utils.ReflectUtils;
import com.bytedance.flutter.vessel.utils.RouteUtils;
import com.bytedance.services.apm.api.EnsureManager;
import com.bytedance.transbridgefluimpl.spec.flutter.FlutterBridgeImpl;

import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityAndFragmentDelegateProxy;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorView;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * DynamicFlutterActivity是可以携带Flutter数据向Flutter页面发起跳转的Activity。任何拥有设计独特路由跳转、携带参数跳转等独特逻辑的Flutter页面可以继承自该类，它实现了
 * <p>
 * 1. FlutterContainerManager的接入，从而可以实现容器间页面ID捕获、关联。
 * <p>
 * 2. 实现PageLifecycleManager的接入，并通过Appear、Disappear事件的调整来实现与iOS页面生命周期的对齐。
 * <p>
 * 3. 基于RouteAppPlugin的路由跳转实现。
 * <p>
 * 4. 实现Flutter Page在Activity中的快速创建，抹平了Activity和Flutter Page生命周期之间的不同。
 */
public abstract class DynamicFlutterActivity extends FlutterActivity implements IPageInfo, RouteAppPlugin.IRouteCallback2, FlutterContainer {
    /**
     * Bundle key that onSaveInstanceState writes the unique page name under;
     * extractParamsFromIntent reads it back so a recreated activity keeps the same page identity
     * instead of generating a new one.
     */
    private static final String KEY_UNIQUE_PAGE_NAME = "__unique_page_name";
    /**
     * Overlay image added after the content view in mRootView, so it draws on top; it shows a
     * screenshot while paused and is hidden again by hideScreenShot once a route call succeeds in
     * the resumed state.
     */
    private ImageView mCoverView;
    /**
     * Frame that wraps the view passed to setContentView plus the cover; when platform views are
     * present, this whole frame is drawn into the screenshot bitmap.
     */
    private FrameLayout mRootView;
    /**
     * First FlutterView found inside the content view; if none is found, setContentView finishes
     * the activity.
     */
    private FlutterView mFlutterView;
    /**
     * Engine handed out by the engine manager in provideFlutterEngine; shouldDestroyEngineWithHost
     * returns false, so this activity never ends its lifetime.
     */
    private FlutterEngine mFlutterEngine;
    /**
     * Created near the end of onCreate; onPause, onStop, performDetach and RouterResult all call
     * into it, so they rely on onCreate having completed.
     */
    private PageLifecycleManager mPageLifecycleManager;
    /**
     * Registry of the shared engine, looked up in onCreate; when it is null, every route plugin
     * call is skipped because the plugin lookup then yields nothing.
     */
    protected PluginRegistry mPluginRegistry;

    /**
     * 虚拟容器ViewToken，用于标识RootView、FlutterEngine。
     */
    protected String mViewToken;

    /**
     * 上游Native端传递的路由，用于Flutter内部跳转时候传递到Flutter侧使用。
     */
    protected String mRoute;

    /**
     * 上游Native端传递的参数，用于Flutter内部跳转或首个页面创建时候传递到Flutter侧使用。
     */
    protected Object mParams;

    /**
     * 页面级的唯一标识。注意和ViewToken不同，ViewToken是RootView、FlutterEngine的标识，而UniqueName标识到每个Page。
     */
    protected String mUniqueRouteName;

    /**
     * 动态化Flutter中，本次页面使用的dill包路径。
     */
    protected String mDynamicDillPath;

    /**
     * 标识当前页面是否已经触发Pop
     */
    private boolean mIsRoutePopped = false;

    /**
     * Set once navigateTo has been sent, so the route is pushed at most once whether
     * tryNavigateToRoute runs from onCreate or from onRouteChannelReady.
     */
    private boolean mIsRoutePushed = false;

    /**
     * 为true时直接调用super的生命周期方法，否则通过SuperMethodUtil调用Activity的方法
     */
    private boolean mOptSuperMethodUtil = true;

    /**
     * 启动dart入口方法
     */
    private String mDartEntrypoint;

    /**
     * 启动dart入口方法所在库
     */
    private String mDartEntrypointLibrary;

    /**
     * True when the next successful route result, received while resumed, should send onAppear;
     * RouterResult clears it after sending, and onPause/onStop set it again when they send
     * onDisappear, keeping appear and disappear paired.
     */
    private boolean mNeedsSendAppearEvent = true;

    /**
     * True between onResume and onPause; route results arrive asynchronously, and RouterResult
     * only sends the appear event while this holds.
     */
    private boolean mResumed;

    /**
     * Whether this activity's view and activity binding are currently attached to the shared
     * engine; performAttach and performDetach check and flip it so each transition runs only once.
     */
    private boolean isAttached = false;

    public final FlutterView getFlutterView() {
        return mFlutterView;
    }

    @SuppressWarnings("unused")
    public final ImageView getCoverView() {
        return mCoverView;
    }

    @SuppressWarnings("unused")
    public final FrameLayout getRootView() {
        return mRootView;
    }

    public String getUniquePageName() {
        return mUniqueRouteName;
    }

    @NonNull
    @Override
    public String getPageId() {
        // Falls back to an empty string so the @NonNull contract holds when the intent carried no
        // route.
        return mRoute != null ? mRoute : "";
    }

    /**
     * Binds this activity and its lifecycle to the engine's activity control surface; needed
     * because shouldAttachEngineToActivity returns false, so the embedding does not do it. Runs in
     * onCreate and again in every performAttach.
     */
    private void attachActivity() {
        TrickLifecyclePlugin.tryAttachActivity(mFlutterEngine.getActivityControlSurface(), this, getLifecycle());
    }

    private void detachActivity() {
        TrickLifecyclePlugin.tryDetachActivity(mFlutterEngine.getActivityControlSurface(), this);
    }

    /**
     * Called by a newer container from its tryDetachPreviousContainer when detach was delayed;
     * performDetach is a no-op if this container is already detached.
     */
    @Override
    public void detachFromEngineIfNeeded() {
        performDetach();
    }

    /**
     * Runs when the route channel becomes usable after onCreate; it pushes the route if onCreate
     * could not, then posts this activity's history.
     */
    @Override
    public void onRouteChannelReady() {
        tryNavigateToRoute();
        ActivityStackSyncer.getInstance().tryPostActivityHistory(this);
    }

    /**
     * Cache key for the cover bitmap, made of the view token plus the unique page name with every
     * slash replaced; for example "defaultV2Activity" and "/a/b" give "defaultV2Activity_a_b".
     */
    private String getCacheToken() {
        return (mViewToken + mUniqueRouteName).replaceAll("/", "_");
    }

    /**
     * Returns null unless the engine, its Dart executor and that executor's JNI all exist;
     * onCreate passes the result to the viewport presize and, if that succeeds, uses it to
     * schedule a frame.
     */
    private FlutterJNI getEngineJNI() {
        if (mFlutterEngine != null && mFlutterEngine.getDartExecutor() != null
                && mFlutterEngine.getDartExecutor().getFlutterJNI() != null) {
            return mFlutterEngine.getDartExecutor().getFlutterJNI();
        }
        return null;
    }

    /**
     * Acts only when resumed, because route results can also arrive while paused and the cover
     * must stay up then; it also drops the cached bitmap so a stale image is not reused.
     */
    private void hideScreenShot() {
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            mCoverView.setVisibility(View.GONE);
            mCoverView.setImageBitmap(null);
            CoverCacheManager.instance(this).removeCache(getCacheToken());
        }
    }

    /**
     * 在onResume时调用，通知路由Flutter侧显示当前页面。
     */
    private void showPage() {
        if (TextUtils.isEmpty(mUniqueRouteName)) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        // When the channel is not ready, nothing is sent and no result callback will hide the
        // cover or send appear.
        if (plugin != null && plugin.isRouteChannelReady()) {
            plugin.showPage(mUniqueRouteName, ActivityStackSyncer.getStackIdFromActivity(this), new RouterResult());
        }
    }

    /**
     * Only used with delayed detach: the previously attached container keeps the engine through
     * its own onPause and is detached here, when this container is created or resumed. A failure
     * is reported through EnsureManager and not rethrown, so this activity's setup continues.
     */
    private void tryDetachPreviousContainer() {
        if (!delayDetachToNextContainer()) {
            return;
        }
        FlutterContainer container = FlutterContainerManager.getInstance().getAttachedContainer();
        // Skips the case where the manager still records this activity itself, for example on
        // resume after a delayed detach.
        if (container != null && container != this) {
            try {
                container.detachFromEngineIfNeeded();
            } catch (Throwable throwable) {
                EnsureManager.ensureNotReachHere(throwable, "tryDetachPreviousContainer exception");
            }
        }
    }

    /**
     * Pushes the route on the Flutter side with this page's unique name and stack id; if the
     * channel is not ready, it does nothing and onRouteChannelReady retries later.
     */
    private void tryNavigateToRoute() {
        if (mIsRoutePushed) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin != null && plugin.isRouteChannelReady()) {
            AdsLandingPagePatch.appendAdsLandingPagePatch(this, mRoute, mParams, true);
            plugin.navigateTo(mRoute, mUniqueRouteName, ActivityStackSyncer.getStackIdFromActivity(this), mParams, new RouterResult());
            mIsRoutePushed = true;
        }
    }

    /**
     * If the activity is already attached, for example because its detach was delayed,
     * super.onResume runs first. Otherwise it runs only after performAttach, so the view is
     * attached to the engine when FlutterActivity resumes.
     */
    @Override
    public void onResume() {
        mResumed = true;
        // 记录进入时的状态，performAttach会修改isAttached
        boolean wasAttached = isAttached;
        if (wasAttached) {
            super.onResume();
        }
        showPage();
        // The previous container must be detached before this one attaches, because the container
        // manager records a single attached container.
        tryDetachPreviousContainer();
        performAttach();
        if (!wasAttached) {
            super.onResume();
        }
    }

    /**
     * When mOptSuperMethodUtil is false, the Activity.onStart method is looked up by reflection
     * and invoked through SuperMethodUtil instead of super.onStart; reflection failures are only
     * printed. Both paths then dispatch ON_START through LifecycleAdapter.
     */
    @Override
    public void onStart() {
        if (mOptSuperMethodUtil) { // 优化了 invoke
            super.onStart();
        } else {
            try {
                SuperMethodUtil.invoke(Activity.class.getDeclaredMethod("onStart"), this);
            } catch (InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        LifecycleAdapter.handleLifecycleEvent(getLifecycle(), Lifecycle.Event.ON_START);
    }

    /**
     * A plain white drawable scaled to fill, with a zero crossfade duration, so the splash is
     * removed without a fade.
     */
    @Override
    public SplashScreen provideSplashScreen() {
        return new DrawableSplashScreen(new ColorDrawable(Color.WHITE), ImageView.ScaleType.FIT_XY, 0);
    }

    /**
     * Order matters: activity binding, then view-to-engine attach, then the bridge delegate for
     * this view, then the FlutterActivity delegate proxy, and finally registration as the attached
     * container that the next container's tryDetachPreviousContainer reads.
     */
    private void performAttach() {
        if (isAttached) {
            return;
        }
        attachActivity();
        mFlutterView.attachToFlutterEngine(mFlutterEngine);
        if (mPluginRegistry != null) {
            FlutterBridgeImpl bridge = VesselBridgeManager.getVesselPluginHolder(mPluginRegistry).getFlutterBridge();
            if (bridge != null) {
                bridge.delegate(this, mFlutterView);
            }
        }
        // Passes FlutterActivity's own delegate field to the proxy's onAttach, since attachment
        // here bypasses the embedding's normal attach path.
        FlutterActivityAndFragmentDelegateProxy.onAttach(delegate, this);
        FlutterContainerManager.getInstance().onContainerAttached(this);
        isAttached = true;
    }

    /**
     * 实现页面的Detach，解除FlutterView与FlutterEngine的Attach。
     * 若Activity正在Finish，还会解除Activity与引擎的关联。
     */
    private void performDetach() {
        // The page lifecycle and activity binding are torn down only when the activity is
        // finishing; an activity that is merely paused keeps its binding and only detaches its
        // view.
        if (!isAttached) {
            return;
        }
        if (isFinishing()) {
            mPageLifecycleManager.onDestroy();
            detachActivity();
            mFlutterEngine.getActivityControlSurface().detachFromActivity();
        }
        // Detach errors are reported and swallowed so the alpha reset, lifecycle signal and
        // container bookkeeping below still run.
        try {
            mFlutterView.detachFromFlutterEngine();
        } catch (Throwable throwable) {
            EnsureManager.ensureNotReachHere(throwable, "performDetach exception");
        }
        View firstChild = mFlutterView.getChildAt(0);
        if (firstChild instanceof FlutterSurfaceView) {
            firstChild.setAlpha(1.0f);
        }
        // After the view leaves, the shared engine is told the app is resumed when
        // isAppForceResumed holds (the default), otherwise paused; with the default, other pages
        // on the same engine do not see a pause.
        if (isAppForceResumed()) {
            mFlutterEngine.getLifecycleChannel().appIsResumed();
        } else {
            mFlutterEngine.getLifecycleChannel().appIsPaused();
        }
        PageLaunchMonitor.notifyOnDestroy(mUniqueRouteName, true);
        FlutterContainerManager.getInstance().onContainerDetached(this);
        isAttached = false;
    }

    /**
     * Pops the Flutter route at most once, and only when the activity is finishing or destroyed.
     * Before API 17, isDestroyed is unavailable and counts as false, so only isFinishing decides
     * there. Empty route or unique name means nothing was pushed.
     */
    private void tryPopFlutterRoute() {
        if (TextUtils.isEmpty(mRoute)) {
            return;
        }
        boolean destroyed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            destroyed = isDestroyed();
        }
        if (mIsRoutePopped || (!isFinishing() && !destroyed)) {
            return;
        }
        if (TextUtils.isEmpty(mUniqueRouteName)) {
            return;
        }
        RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin != null) {
            plugin.popFlutter(mUniqueRouteName);
        }
        mIsRoutePopped = true;
    }

    /**
     * Steps after the Activity teardown: drop the cover cache, pop the route if onPause did not,
     * detach (the finishing branch tears down the page lifecycle), tell the engine manager the
     * page is gone, then remove the first-frame listener.
     */
    @Override
    public void onDestroy() {
        if (mOptSuperMethodUtil) { // 优化了 invoke
            super.onDestroy();
        } else {
            try {
                SuperMethodUtil.invoke(Activity.class.getDeclaredMethod("onDestroy"), this);
            } catch (InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        LifecycleAdapter.handleLifecycleEvent(getLifecycle(), Lifecycle.Event.ON_DESTROY);
        CoverCacheManager.instance(this).removeCache(getCacheToken());
        tryPopFlutterRoute();
        performDetach();
        FlutterEngineManager.getInstance().onPageDestroyed(mViewToken, mUniqueRouteName);
        if (mFlutterView != null) {
            mFlutterView.removeOnFirstFrameRenderedListener(mFirstFrameListener);
        }
        if (isAppForceResumed()) {
            mFlutterEngine.getLifecycleChannel().appIsResumed();
        }
    }

    /**
     * Re-pushes the route after a hot restart, without a stack id. If the view is still attached,
     * showPage is posted to the view so it runs in a later message on the main thread.
     */
    @Override
    public void onHotRestart() {
        if (TextUtils.isEmpty(mRoute)) {
            return;
        }
        final RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
        if (plugin != null && plugin.isRouteChannelReady()) {
            plugin.navigateTo(mRoute, mUniqueRouteName, mParams, new RouterResult());
            if (mFlutterView.isAttachedToFlutterEngine()) {
                mFlutterView.post(new Runnable() {
                    @Override
                    public void run() {
                        plugin.showPage(mUniqueRouteName, new RouterResult());
                    }
                });
            }
        }
    }

    /**
     * Without iOS alignment, or when finishing, onDisappear is sent here. The appear flag is
     * re-armed only if the page will come back; with alignment, the disappear is deferred to
     * onStop.
     */
    @CallSuper
    @Override
    public void onPause() {
        mResumed = false;
        super.onPause();
        if (!isAlignmentWithIOSLifecycle() || isFinishing()) {
            mPageLifecycleManager.onDisappear();
            mNeedsSendAppearEvent = !isFinishing();
        }
        // The screenshot is taken before performDetach below, because showScreenShot returns early
        // once the view no longer has an attached engine.
        if (showScreenShotWhenPaused()) {
            showScreenShot();
        }
        // Pops the Flutter route as soon as a finishing activity pauses, instead of waiting for
        // onDestroy.
        tryPopFlutterRoute();
        // With delayed detach, the view stays attached until the next container detaches it.
        if (!delayDetachToNextContainer()) {
            performDetach();
        }
    }

    @Override
    public void onStop() {
        if (mOptSuperMethodUtil) { // 优化了 invoke
            super.onStop();
        } else {
            try {
                SuperMethodUtil.invoke(Activity.class.getDeclaredMethod("onStop"), this);
            } catch (InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        // With iOS alignment, disappear is sent on stop only when the topmost activity belongs to
        // this app's package, that is, when another page of this app covers this one.
        if (isAlignmentWithIOSLifecycle() && !isFinishing()) {
            ComponentName componentName = FlutterHelper.getTopActivityName(this);
            String pkgName = this.getComponentName().getPackageName();
            if (componentName.getPackageName().equals(pkgName)) {
                mPageLifecycleManager.onDisappear();
                mNeedsSendAppearEvent = true;
            }
        }

        LifecycleAdapter.handleLifecycleEvent(getLifecycle(), Lifecycle.Event.ON_STOP);
        // Re-asserts the resumed app state on the shared engine after this activity stops,
        // matching performDetach.
        if (isAppForceResumed()) {
            mFlutterEngine.getLifecycleChannel().appIsResumed();
        }
    }

    /**
     * Captures the current frame into the cover. Without platform views, it reads the renderer's
     * bitmap, and only while JNI is attached to the engine. With a FlutterMutatorView present, the
     * renderer path is skipped and the root frame is drawn into an ARGB_8888 bitmap of its size.
     * The result is shown and cached under the cache token.
     */
    public void showScreenShot() {
        if (isFinishing()) return;
        FlutterEngine flutterEngine = mFlutterView.getAttachedFlutterEngine();
        if (flutterEngine == null) {
            return;
        }
        Bitmap bitmap = null;
        if (!hashPlatFromView(mFlutterView)) {
            if (!FlutterHelper.isJNIAttachedToEngine(flutterEngine)) {
                return;
            } else {
                bitmap = flutterEngine.getRenderer().getBitmap();
            }
        } else {
            View page = mRootView;
            bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            page.draw(canvas);
        }
        if (bitmap != null) {
            mCoverView.setImageBitmap(bitmap);
            mCoverView.setVisibility(View.VISIBLE);
            CoverCacheManager.instance(this).saveToCache(getCacheToken(), mCoverView, bitmap);
        }
    }

    /**
     * The arguments are ignored; the Flutter side closing the page simply finishes the activity.
     */
    @Override
    public void finishPage(Map<String, Object> args) {
        finish();
    }

    /**
     * 在view及其子View中递归查找FlutterView。
     */
    private FlutterView findFlutterView(View view) {
        if (view instanceof FlutterView) {
            return (FlutterView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FlutterView found = findFlutterView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns true if the view itself or any descendant is a FlutterMutatorView, the wrapper the
     * Flutter embedding uses for platform views; showScreenShot uses this to pick its capture
     * path.
     */
    public boolean hashPlatFromView(View view) {
        if (view == null) return false;
        if (view instanceof FlutterMutatorView) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hashPlatFromView(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Saving the unique name lets a recreated activity reuse the same page identity; the engine's
     * attached plugins save their state into the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_UNIQUE_PAGE_NAME, mUniqueRouteName);
        mFlutterEngine.getActivityControlSurface().onSaveInstanceState(outState);
    }

    /**
     * Keeps the engine manager's page mapping in step with the rename; the cover cache token and
     * the route callbacks that use mUniqueRouteName also change from here on.
     */
    @Override
    public void updateUniqueRouteName(String routeName) {
        final String fromRoute = mUniqueRouteName;
        mUniqueRouteName = routeName;
        FlutterEngineManager.getInstance().updateRelatedPageId(mViewToken, fromRoute, routeName);
    }

    /**
     * Sets the engine's viewport before the view lays out, only when the environment flag is on,
     * the subclass size has positive width and height, and density is positive. For example,
     * density 3.0 and a size of 1080x2340 set pixel ratio 3.0, width 1080 and height 2340. A true
     * result makes onCreate schedule a frame.
     */
    private boolean tryPretransViewPortSize(FlutterJNI jni) {
        if (jni == null) {
            return false;
        }
        Size pretransSize = pretransViewPortSize();
        boolean should = VesselEnvironment.preTransViewSizeOnActivity && pretransSize != null && pretransSize.getWidth() > 0 && pretransSize.getHeight() > 0;
        if (should) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.density > 0) {
                FlutterRenderer.ViewportMetrics viewportMetrics = new FlutterRenderer.ViewportMetrics();
                viewportMetrics.devicePixelRatio = metrics.density;
                viewportMetrics.width = pretransSize.getWidth();
                viewportMetrics.height = pretransSize.getHeight();
                mFlutterEngine.getRenderer().setViewportMetrics(viewportMetrics);
                return true;
            }
        }
        return false;
    }

    /**
     * Called during super.onCreate, after extractParamsFromIntent, so token, page name and dill
     * path are already set. With a Dart entrypoint, the view token is overwritten with
     * "spawnEngine" and a spawned engine is requested for that entrypoint and library. Both
     * branches forward plugin registration to the onRegisterPlugins overloads.
     */
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        if (mDartEntrypoint != null) {
            mViewToken = "spawnEngine";
            mFlutterEngine = FlutterEngineManager.getInstance().obtainSpawnEngine(context, mViewToken, mUniqueRouteName, mDynamicDillPath, new PluginRegisterCallback() {
                @Override
                public void onPluginRegister(@NonNull PluginRegistry registry) {
                    onRegisterPlugins(registry);
                }

                @Override
                public void onPluginRegister(@NonNull FlutterEngine flutterEngine, @NonNull PluginRegistry registry) {
                    onRegisterPlugins(flutterEngine, registry);
                }
            }, needPreCreate(), mDartEntrypoint, mDartEntrypointLibrary);
        } else {
            mFlutterEngine = FlutterEngineManager.getInstance().obtainFlutterEngine(context, mViewToken, mUniqueRouteName, mDynamicDillPath, new PluginRegisterCallback() {
                @Override
                public void onPluginRegister(@NonNull PluginRegistry registry) {
                    onRegisterPlugins(registry);
                }

                @Override
                public void onPluginRegister(@NonNull FlutterEngine flutterEngine, @NonNull PluginRegistry registry) {
                    onRegisterPlugins(flutterEngine, registry);
                }
            }, needPreCreate());
        }
        return mFlutterEngine;
    }

    /**
     * The cover is added after the content so it draws above it; subclasses may wrap the root
     * through onCreateContentView. If the content has no FlutterView, the activity finishes.
     */
    @CallSuper
    @Override
    public void setContentView(View view) {
        mCoverView = new ImageView(this);
        mRootView = new FrameLayout(this);
        mRootView.addView(view);
        mRootView.addView(mCoverView);
        mCoverView.setVisibility(View.GONE);
        super.setContentView(onCreateContentView(mRootView));
        mFlutterView = findFlutterView(view);
        if (mFlutterView == null) {
            finish();
        }
    }

    /**
     * Override by subclasses.
     *
     * @param contentView root view containing the flutter view and the cover view
     * @return new contentView or the given contentView
     */
    public View onCreateContentView(View contentView) {
        return contentView;
    }

    /**
     * The engine is shared across pages, so its lifetime stays with the engine manager.
     */
    @Override
    public boolean shouldDestroyEngineWithHost() {
        return false;
    }

    /**
     * Returning false leaves activity binding to attachActivity and performAttach, which rebind on
     * each resume.
     */
    @Override
    public boolean shouldAttachEngineToActivity() {
        return false;
    }

    /**
     * Returning null means no PlatformPlugin is created for this activity.
     */
    @Override
    public PlatformPlugin providePlatformPlugin(@Nullable Activity activity, @NonNull FlutterEngine flutterEngine) {
        return null;
    }

    /**
     * Fills the page fields from the intent. The token defaults to "defaultV2Activity", and params
     * that are missing or not a Map become an empty HashMap. The unique name is restored from
     * saved state or else generated from the route. PageLaunchMonitor.notifyOnCreate may return a
     * different map, which replaces mParams.
     */
    private void extractParamsFromIntent(Bundle savedInstanceState) {
        mViewToken = getIntent().getStringExtra("viewToken");
        if (TextUtils.isEmpty(mViewToken)) {
            mViewToken = "defaultV2Activity";
        }
        mRoute = getIntent().getStringExtra("route");
        Bundle arguments = getIntent().getExtras();

        if (arguments != null) {
            mParams = arguments.get("params");
        }

        if (mParams == null || !(mParams instanceof Map)) {
            // Fallback arguments to empty hashMap.
            mParams = new HashMap<String, Object>();
        }
        String recoverPageUniqueName = null;
        if (savedInstanceState != null) {
            recoverPageUniqueName = savedInstanceState.getString(KEY_UNIQUE_PAGE_NAME);
        }
        if (recoverPageUniqueName != null) {
            mUniqueRouteName = recoverPageUniqueName;
        } else {
            mUniqueRouteName = RouteUtils.getUniqueRouteName(this.mRoute, this);
        }
        PageLaunchMonitor.recordTimestamp(mUniqueRouteName, "start_create_container");
        mDynamicDillPath = getIntent().getStringExtra("package_dill_path");

        mParams = PageLaunchMonitor.notifyOnCreate((Map<String, Object>) mParams, mUniqueRouteName, this);

        mDartEntrypoint = getIntent().getStringExtra("dartEntrypoint");
        mDartEntrypointLibrary = getIntent().getStringExtra("dartEntrypointLibrary");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        CpuBoostUtils.tryBoost();
        // Detaches the previous container before this activity's engine setup touches the shared
        // engine.
        tryDetachPreviousContainer();
        extractParamsFromIntent(savedInstanceState);//先使用Intent传进来的参数赋值到成员变量里
        try {
            // Success turns off direct super calls, so onStart, onStop and onDestroy go through
            // SuperMethodUtil; if the method is absent, the exception is printed and direct super
            // calls remain.
            ReflectUtils.invokeMethodWithException(FlutterActivity.class, "setBDFlutter", new Class[]{boolean.class}, new Object[]{true}, this);
            mOptSuperMethodUtil = false;
        } catch (VesselRuntimeException e) {
            e.printStackTrace();
        }

        // Obtains the engine through provideFlutterEngine, so the fields extracted above must be
        // set before this call.
        super.onCreate(savedInstanceState);
        FlutterJNI jniForEngine = getEngineJNI();
        boolean scheduleFrame = tryPretransViewPortSize(jniForEngine);

        PageLaunchMonitor.recordTimestamp(mUniqueRouteName, "end_create_container");

        mPluginRegistry = FlutterEngineManager.getInstance().getPluginRegistryOfEngine(getFlutterEngine());
        if (mPluginRegistry != null) {
            RouteAppPlugin plugin = RouteAppPlugin.getRouteAppPluginFromRegistry(mPluginRegistry);
            if (plugin != null) {
                // Registered under the unique name so a later onRouteChannelReady reaches this
                // activity when the channel is not yet ready.
                plugin.registerRouteCallback(mUniqueRouteName, this);
                if (plugin.isRouteChannelReady()) {
                    tryNavigateToRoute();
                }
            }
        }
        // Manual binding, because shouldAttachEngineToActivity returns false.
        attachActivity();
        mFlutterEngine.getActivityControlSurface().onRestoreInstanceState(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mPageLifecycleManager = new PageLifecycleManager(mUniqueRouteName, mPluginRegistry);
        AppLifecycleManager.addAppLifecycleListener(this, mPluginRegistry);
        ActivityStackSyncer.getInstance().attachActivityPluginRegistry(this, mPluginRegistry);
        if (mFlutterView != null) {
            mFlutterView.addOnFirstFrameRenderedListener(mFirstFrameListener);
        }

        // A frame is forced only when the viewport was presized, so the engine renders with those
        // metrics right away.
        if (scheduleFrame) {
            ReflectUtils.invokeMethod(FlutterJNI.class, "scheduleFrameNow", jniForEngine);
        }
    }

    /**
     * Default null disables viewport presizing; subclasses return a size with both sides positive
     * to enable it.
     */
    public Size pretransViewPortSize() {
        return null;
    }

    /**
     * 获取Flutter Engine时是否需要预先创建
     *
     * @return true 表示需要预先创建
     */
    public boolean needPreCreate() {
        return false;
    }

    /**
     * Empty by default.
     */
    @Override
    public String getDillPluginName() {
        return "";
    }

    /**
     * No-op; the cover is hidden by hideScreenShot once a route call succeeds.
     */
    @Override
    public void hideCoverView() {
    }

    /**
     * Default false sends onDisappear in onPause; true defers it to onStop and sends it only when
     * another page of this app is on top.
     */
    public boolean isAlignmentWithIOSLifecycle() {
        return false;
    }

    /**
     * 判断onPause时是否显示页面截图作为遮盖。
     */
    public boolean showScreenShotWhenPaused() {
        return false;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onRegisterPlugins(@NonNull PluginRegistry pluginRegistry) {
    }

    /**
     * Default registers the generated plugin registrant against the engine and registry.
     */
    public void onRegisterPlugins(@NonNull FlutterEngine flutterEngine, @NonNull PluginRegistry pluginRegistry) {
        FlutterHelper.callGeneratedPluginRegistrant(flutterEngine, pluginRegistry);
    }

    /**
     * Default false detaches in onPause; true keeps the view attached until the next container
     * detaches it.
     */
    public boolean delayDetachToNextContainer() {
        return false;
    }

    /**
     * Default true makes detach, stop and destroy report the app as resumed to the shared engine.
     */
    public boolean isAppForceResumed() {
        return true;
    }

    /**
     * Shared reply handler for navigateTo and showPage. A true result hides the cover and, if
     * armed and resumed, sends appear once. A false result, an error or a missing implementation
     * finishes the activity.
     */
    class RouterResult implements MethodChannel.Result {
        @Override
        public void success(Object obj) {
            if ((Boolean) obj) {
                hideScreenShot();
                if (mNeedsSendAppearEvent && mResumed) {
                    mPageLifecycleManager.onAppear();
                    mNeedsSendAppearEvent = false;
                }
            } else {
                finish();
            }
        }

        @Override
        public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            finish();
        }

        @Override
        public void notImplemented() {
            finish();
        }
    }

    /**
     * 监听首帧渲染
     */
    protected FlutterUiDisplayListener mFirstFrameListener = new FlutterUiDisplayListener() {
        @Override
        public void onFlutterUiDisplayed() {
            // Records the first frame under the current unique name; the listener is added in
            // onCreate and removed in onDestroy.
            PageLaunchMonitor.recordFirstFrame(mUniqueRouteName);
        }

        @Override
        public void onFlutterUiNoLongerDisplayed() {
        }
    };
}
