/*
 * Connects the host app to the VesselDynamic bundle system and exposes what it records. The
 * three-argument init fills in a default adapter and option. It installs a logger, Flutter view
 * hooks, crash user data and, in debuggable builds, toasts and state capture, then starts
 * VesselDynamic. Logs and state changes are timestamped into shared synchronized lists that the
 * getters return. The Flutter loader settings point at the installed bundle's code and resources;
 * they are built lazily, or rebuilt after init in DeferredComponent mode.
 */
package com.bytedance.flutter.vessel.impl.dynamic;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.Npth;
import com.bytedance.flutter.dynamicart.Dynamicart;
import com.bytedance.flutter.dynamicart.state.DynamicartState;
import com.bytedance.flutter.dynamicart.state.DynamicartStateListener;
import com.bytedance.flutter.vessel.VesselEnvironment;
import com.bytedance.flutter.vessel.VesselManager;
import com.bytedance.flutter.vessel.dynamic.BaseDynamicAdapter;
import com.bytedance.flutter.vessel.dynamic.DynamicMode;
import com.bytedance.flutter.vessel.dynamic.DynamicOption;
import com.bytedance.flutter.vessel.dynamic.DynamicOptionBuilder;
import com.bytedance.flutter.vessel.dynamic.VesselDynamic;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;
import com.bytedance.flutter.vessel.dynamic.download.IErrorInfoNotifier;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.log.IDynamicLogger;
import com.bytedance.flutter.vessel.host.api.IVesselDynamicService;
import com.bytedance.flutter.vessel.route.DynamicRouteHelper;
import com.bytedance.flutter.vessel.route.RouteAppPlugin;

import io.flutter.embedding.engine.loader.FlutterLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BdcDynamicImpl implements IVesselDynamicService {

    private static final String TAG = "vessel-BdcDynamicImpl";
    /**
     * The getters hand out these live lists rather than copies, so callers see entries added
     * later.
     */
    private List<String> mDynamicZipFailReason = Collections.synchronizedList(new ArrayList<String>());

    //所有的log
    private List<String> mExeLogs = Collections.synchronizedList(new ArrayList<String>());
    //所有安装状态
    private List<String> mStates = Collections.synchronizedList(new ArrayList<String>());
    //状态和log的merge 集合
    private List<String> mAllInfo = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public List<String> getAllInfo() {
        return mAllInfo;
    }

    @Override
    public List<String> getDynamicLogs() {
        return mExeLogs;
    }

    @Override
    public List<String> getInstallFailReason() {
        return mDynamicZipFailReason;
    }

    @Override
    public List<String> getStates() {
        return mStates;
    }

    /**
     * Each call queries the bundle manager again, so the path reflects whatever bundle is
     * installed at that moment.
     */
    private String getAotPath(){
        return VesselDynamic.getBundleManager().getInstalledBundleCodePathByUnitId(1);
    }
    /**
     * A new formatter is made per call, so no formatter instance is shared between the threads
     * that log.
     */
    private String getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss",Locale.CHINA).format(new Date());
    }

    private String getResourcePath(){
        String resPath = VesselDynamic.getBundleManager().getInstalledBundleResPathByUnitId(1);
        // An empty or null path is returned as is, so generateBdcSetting treats it as absent;
        // "/x/res" becomes "/x/res/flutter_assets".
        return TextUtils.isEmpty(resPath) ? resPath : resPath + "/flutter_assets";
    }
    @Override
    public VesselManager.SettingsInjector getDynamicSettingsInjector() {
        // If generation returns null, the next call tries again, because nothing non-null is
        // cached.
        if (mSettings == null) {
            mSettings = generateBdcSetting();
        }
        // The injector reads mSettings when inject runs, not when it is created, so a later
        // rebuild in init is still applied; while mSettings is null, the loader settings are left
        // untouched.
        return new VesselManager.SettingsInjector() {
            @Override
            public void inject(FlutterLoader.Settings settings) {
                if (mSettings == null) {
                    return;
                }
                settings.setEnableAppSoReplace(mSettings.isEnableAppSoReplace());
                settings.setNativeAppReplacePath(mSettings.getNativeAppReplacePath());
                settings.setEnableAppResourceReplace(mSettings.isEnableAppResourceReplace());
                settings.setNativeResourceReplacePath(mSettings.getNativeResourceReplacePath());
            }
        };
    }

    @Override
    public FlutterLoader.Settings getSettingIfExist() {
        if (mSettings == null) {
            mSettings = generateBdcSetting();
        }
        return mSettings;
    }

    //提前生成bdc的setting，后续直接使用
    private FlutterLoader.Settings mSettings = null;

    /**
     * Each replacement is enabled only when its path is non-empty. Returns null when both are
     * empty, or when VesselDynamic has no bundle manager (a debuggable app without debug mode
     * skips its init: no bundle is installed), so callers must handle a missing settings object.
     */
    private FlutterLoader.Settings generateBdcSetting() {
        // The null check on the bundle manager is evaluated first, so the path getters never run
        // without one.
        if (VesselDynamic.getBundleManager() == null || TextUtils.isEmpty(getAotPath()) && TextUtils.isEmpty(getResourcePath())) {
            return null;
        }
        FlutterLoader.Settings settings = new FlutterLoader.Settings();
        if (!TextUtils.isEmpty(getAotPath())) {
            settings.setEnableAppSoReplace(true);
            settings.setNativeAppReplacePath(getAotPath());
            DynamicLogger.d(TAG, "generateBdcSetting aot path:" + getAotPath());
        }
        if (!TextUtils.isEmpty(getResourcePath())) {
            settings.setEnableAppResourceReplace(true);
            settings.setNativeResourceReplacePath(getResourcePath());
            DynamicLogger.d(TAG, "generateBdcSetting resource path:" + getResourcePath());
        }
        return settings;
    }

    @Override
    public void init(Application application) {
        // All overloads delegate to the three-argument init with null for what they omit, and that
        // method supplies the defaults.
        init(application, null, null);
    }

    private Application mApplication;

    private IDynamicLogger getLogger(final boolean enableDebug) {
        return new IDynamicLogger() {
            @Override
            public void v(String tag, String msg, Throwable tr) {
                // When enableDebug is set, this level and the other lower levels are forwarded to
                // e, which records the entry itself, so each message is stored exactly once on
                // either branch.
                if (enableDebug) {//Log.v不输出
                    e(tag, msg, tr);
                } else {
                    if (tr == null) {
                        Log.v(tag, msg);
                    } else {
                        Log.v(tag, msg, tr);
                    }
                    addLogs(tag, msg, tr);
                }
            }

            @Override
            public void d(String tag, String msg, Throwable tr) {
                if (enableDebug) { //Log.d不输出
                    e(tag, msg, tr);
                } else {
                    if (tr == null) {
                        Log.d(tag, msg);
                    } else {
                        Log.d(tag, msg, tr);
                    }
                    addLogs(tag, msg, tr);
                }
            }

            @Override
            public void i(String tag, String msg, Throwable tr) {
                if (enableDebug) { //Log.i不输出
                    e(tag, msg, tr);
                } else {
                    if (tr == null) {
                        Log.i(tag, msg);
                    } else {
                        Log.i(tag, msg, tr);
                    }
                    addLogs(tag, msg, tr);
                }

            }

            @Override
            public void w(String tag, String msg, Throwable tr) {
                if (enableDebug) { //Log.w不输出
                    e(tag, msg, tr);
                } else {
                    if (tr == null) {
                        Log.w(tag, msg);
                    } else {
                        Log.w(tag, msg, tr);
                    }
                    addLogs(tag, msg, tr);
                }
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                if (tr == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, tr);
                }
                addLogs(tag, msg, tr);
            }
        };
    }

    @Override
    public void init(Application application, BaseDynamicAdapter adapter) {
        init(application, adapter, null);
    }

    @Override
    public void init(Application application, DynamicOption option) {
        init(application, null, option);
    }

    private DynamicRouteHelper mDynamicRouteHelper;
    private DynamicRouteHelper.IntentInterceptor mIntentInterceptor;

    private void addLogs(String tag, String msg, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append(getDateFormat());
        sb.append(":");
        sb.append(tag);
        sb.append(":");
        sb.append(msg);
        // The throwable's text is appended straight after the message with no separator, giving
        // "yyyy-MM-dd-HH:mm:ss:tag:msg" followed by the exception string.
        sb.append(e == null ? "" : e.toString());
        // The same line goes to both lists, so mAllInfo holds every log entry as well as the
        // states.
        mExeLogs.add(sb.toString());
        mAllInfo.add(sb.toString());
    }

    @Override
    public void init(Application application, BaseDynamicAdapter adapter, DynamicOption dynamicOption) {
        if (adapter == null) {
            adapter = new BaseDynamicAdapter(application);
        }
        if (dynamicOption == null) {
            dynamicOption = DynamicOptionBuilder.getBdcBuilder().build();
        }

        // This check runs before any field or listener is set, so a rejected mode leaves the
        // instance unchanged.
        if (dynamicOption.dynamicMode() == DynamicMode.DynamicArt) {
            throw new RuntimeException("Not support DynamicArt now");
        }

        mApplication = application;
        if (VesselEnvironment.isApkDebuggable()) {
            // The toast notifier is installed only here for debuggable builds; otherwise the catch
            // below reports errors only if the caller's adapter already had a notifier.
            adapter.setErrorInfoNotifier(new IErrorInfoNotifier() {
                @Override
                public void onErrorInfo(String msg) {
                    Toast.makeText(mApplication, msg, Toast.LENGTH_LONG).show();
                }
            });
            Dynamicart.addStateListener(new DynamicartStateListener() {
                @Override
                public void onStateChanged(DynamicartState state) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getDateFormat());
                    sb.append(":");
                    sb.append(state.toString());
                    mStates.add(sb.toString());
                    mAllInfo.add(sb.toString());
                }
            });
        }

        // In debug mode this logger sends every level through Log.e.
        adapter.setExternalLogger(getLogger(dynamicOption.isDebugMode()));
        //Flutter 视图消费所有 hover 事件
        RouteAppPlugin.addFlutterViewListener(new RouteAppPlugin.IFlutterViewListener() {
            @Override
            public void onFlutterViewCreated(String containerUrl, View view) {
                view.setOnHoverListener(new View.OnHoverListener() {
                    @Override
                    public boolean onHover(View v, MotionEvent event) {
                        // Returning true consumes every hover event, so it never reaches any other
                        // handler.
                        return true;
                    }
                });
            }

            @Override
            public void onFlutterViewDestroyed(String containerUrl, View view) {
                // The container URL is used as the key that tells Dynamicart which plugin to
                // release.
                Dynamicart.markPluginIsReleased(containerUrl);
            }
        });
        Npth.addAttachUserData(new AttachUserData() {
            @Override
            public Map<? extends String, ? extends String> getUserData(CrashType crashType) {
                Map map = new HashMap();
                // The value is "|name:version|" when a bundle is installed, and just "|" when none
                // is installed or there is no bundle manager.
                StringBuilder sb = new StringBuilder("|");
                BundleInfo installedBundle = VesselDynamic.getBundleManager() == null ? null : (BundleInfo) VesselDynamic.getBundleManager().getInstalledBundle();
                if (installedBundle != null) {
                    String name = installedBundle.generateBundleInfoName();
                    String version = String.valueOf(installedBundle.getTargetVersionCode());
                    sb.append(name).append(":").append(version).append("|");
                }
                map.put("installedBundleInfo", sb.toString());
                return map;
            }
        }, CrashType.ALL);
        //初始化VesselDynamic
        try {
            // Exceptions are caught so a failing init is logged and reported instead of reaching
            // the caller, and mSettings then keeps its earlier value.
            VesselDynamic.init(adapter, dynamicOption);
            if (dynamicOption.dynamicMode() == DynamicMode.DeferredComponent) {
                // This replaces any settings cached by an earlier getter call, so they reflect the
                // bundle state after init.
                mSettings = generateBdcSetting();
            }
        } catch (Exception e) {
            DynamicLogger.e(TAG, " VesselDynamic.init exception:", e);
            if (adapter.getErrorInfoNotifier() != null) {
                adapter.getErrorInfoNotifier().onErrorInfo("VesselDynamic.init exception:" + e.getMessage());
            }
        }
    }
}
