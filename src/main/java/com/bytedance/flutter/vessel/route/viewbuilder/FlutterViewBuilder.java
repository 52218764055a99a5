/*
 * Collects options and builds either a surface or a texture Flutter view, then wires it up in one
 * shared step. Each build method first waits for Flutter initialization, then creates the view
 * with the route and params. configView applies the optional dill path through reflection and maps
 * host lifecycle events onto the view. It then runs the app if asked, and can hide the view until
 * its route's first frame. All setters return the builder for chaining, and options set after a
 * build do not affect views already built.
 */
package com.bytedance.flutter.vessel.route.viewbuilder;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.flutter.vessel.support.LifecycleObserverImpl;
import com.bytedance.flutter.vessel.support.LifecycleObserverWrapper;
import com.bytedance.flutter.vessel.support.LifecycleWrapper;

import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;

import java.lang.reflect.Method;

public class FlutterViewBuilder {
    private Context mContext;
    private String mRoute;
    private Object mParams;
    /**
     * Stays null unless setLifecycle is called; in that case configView skips the lifecycle
     * binding.
     */
    private LifecycleWrapper mLifecycle;
    private PluginRegisterCallback mPluginRegisterCallback;
    private boolean mIsDestroyView = false;
    private String mDynamicDillPath;
    private boolean mIsRunImmediately = true;
    /**
     * Defaults: run at build time and stay transparent until the first frame; the view is not
     * destroyed with the host.
     */
    private boolean mIsTransparentBeforeFirstFrame = true;

    public FlutterViewBuilder(Context context) {
        mContext = context;
    }

    public FlutterViewBuilder setRoute(String route) {
        mRoute = route;
        return this;
    }

    public FlutterViewBuilder setParams(Object params) {
        mParams = params;
        return this;
    }

    public FlutterViewBuilder setLifecycle(Object lifecycle) {
        // A null or any non-wrapper object is wrapped too, so after any call mLifecycle is
        // non-null.
        if (lifecycle instanceof LifecycleWrapper) {
            mLifecycle = (LifecycleWrapper) lifecycle;
        } else {
            mLifecycle = new LifecycleWrapper(lifecycle);
        }
        return this;
    }

    public FlutterViewBuilder setPluginRegisterCallback(PluginRegisterCallback pluginRegisterCallback) {
        mPluginRegisterCallback = pluginRegisterCallback;
        return this;
    }

    /**
     * 设置宿主在 onDestroy 时是否需要销毁 FlutterView，默认是 false。
     */
    public FlutterViewBuilder setDestroyView(boolean isDestroyView) {
        mIsDestroyView = isDestroyView;
        return this;
    }

    public FlutterViewBuilder setDynamicDillPath(String path) {
        mDynamicDillPath = path;
        return this;
    }

    /**
     * 设置 create view 之后 runApp. 默认是 true
     *
     * @param runImmediately flutter view 可以在 new 之后立即 runApp. 如果想在 Activity onCreate 之后再 runApp flutter，则设置为 false
     */
    public FlutterViewBuilder setRunImmediately(boolean runImmediately) {
        mIsRunImmediately = runImmediately;
        return this;
    }

    /**
     * 通过在 flutterview#runapp 之前设置 view alpha 为 0.0f，在 flutter 渲染第一帧之后显示 view。
     *
     * @param isTransparentBeforeFirstFrame flutter 首帧播放之前，默认是透明
     */
    public FlutterViewBuilder setTransparentBeforeFirstFrame(boolean isTransparentBeforeFirstFrame) {
        mIsTransparentBeforeFirstFrame = isTransparentBeforeFirstFrame;
        return this;
    }

    public DynamicFlutterSurfaceView buildSurfaceView() {
        // Blocks until Flutter's native setup is done, which the view constructor needs; no extra
        // arguments are passed.
        FlutterMain.ensureInitializationComplete(mContext.getApplicationContext(), null);
        final DynamicFlutterSurfaceView dynamicFlutterView = new DynamicFlutterSurfaceView(mContext, mRoute, mParams);

        configView(dynamicFlutterView);
        return dynamicFlutterView;
    }

    public DynamicFlutterTextureView buildTextureView() {
        FlutterMain.ensureInitializationComplete(mContext.getApplicationContext(), null);
        // The three-argument constructor derives the unique route name, so the route must be set
        // on the builder before building.
        final DynamicFlutterTextureView dynamicFlutterView = new DynamicFlutterTextureView(mContext, mRoute, mParams);

        configView(dynamicFlutterView);
        return dynamicFlutterView;
    }

    private void configView(final IDynamicFlutterView dynamicFlutterView) {
        // 设置动态化 dill
        if (!TextUtils.isEmpty(mDynamicDillPath)) {
            try {
                // If FlutterNativeView has no public updateNative(String), the lookup throws, the
                // error is printed, and setup goes on without the dill.
                Method updateNative = FlutterNativeView.class.getMethod("updateNative", String.class);
                updateNative.invoke(dynamicFlutterView.getFlutterNativeView(), mDynamicDillPath);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        // 绑定 flutter view lifecycle
        if (mLifecycle != null) {
            // Maps start, stop, resume and pause to the view one to one (resume becomes
            // onPostResume); create and any-event are ignored.
            mLifecycle.addObserver(new LifecycleObserverWrapper(new LifecycleObserverImpl() {
                @Override
                public void onCreate() {
                }

                @Override
                public void onStart() {
                    dynamicFlutterView.onStart();
                }

                @Override
                public void onStop() {
                    dynamicFlutterView.onStop();
                }

                @Override
                public void onResume() {
                    dynamicFlutterView.onPostResume();
                }

                @Override
                public void onPause() {
                    dynamicFlutterView.onPause();
                }

                @Override
                public void onDestroy() {
                    // The view is destroyed with the host only when setDestroyView(true) was
                    // called.
                    if (mIsDestroyView) {
                        dynamicFlutterView.destroy();
                    }
                }

                @Override
                public void onAny() {
                }
            }));
        }

        if (mIsRunImmediately) {
            // When false, the caller must call runApp later; that call also performs the route
            // push.
            dynamicFlutterView.runApp(mPluginRegisterCallback);
        }

        if (mIsTransparentBeforeFirstFrame) {
            // The view stays invisible until the callback below restores full opacity. That
            // happens on the first frame for an unrouted view, or after the route push succeeds.
            dynamicFlutterView.setAlpha(0.0f);

            dynamicFlutterView.addRouteFirstFrameCallback(new RouteFirstFrameCallback() {
                @Override
                public void onRouteFirstFrame() {
                    dynamicFlutterView.setAlpha(1.0f);
                }
            });
        }
    }
}
