/*
 * Static entry point that sets up dynamic bundle loading once per process. init reads the options,
 * builds the server config and bundle managers through DefManager for the chosen mode, and
 * registers one receiver for engine VM load broadcasts. It then starts the managers according to
 * the boot mode, creates the deferred component manager and reports the installed bundle. Only
 * after all of that is the init flag set. The manager getters return null until then, and
 * forceRequestPatchConfigAfterInit does nothing. VM load broadcasts are checked on the adapter's
 * worker executor against the installed bundle's directory, and a load success or error event is
 * reported.
 */
package com.bytedance.flutter.vessel.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.flutter.vessel.dynamic.bdc.DefaultBdcDeferredComponentManager;
import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;
import com.bytedance.flutter.vessel.dynamic.log.DynamicLogger;
import com.bytedance.flutter.vessel.dynamic.network.BaseServerConfigManager;
import com.bytedance.flutter.vessel.dynamic.pkg.BaseBundleManager;
import com.bytedance.flutter.vessel.dynamic.reporter.PluginReportManager;

import io.flutter.embedding.engine.deferredcomponents.DeferredComponentManager;

import java.io.File;

public class VesselDynamic {

    public static final String TAG = "VesselDynamic";
    /**
     * Set during init; it supplies the application, worker executor and error notifier that both
     * this class and the downloader rely on.
     */
    private static BaseDynamicAdapter sAdapter;

    private static boolean sDebugModeEnable;

    private static Context sContext;
    /**
     * Set only as the last step of a completed init; it gates the getters, the forced config
     * request and repeat init calls.
     */
    private static boolean sInited;
    /**
     * Keeps DeferredComponent until init copies option.dynamicMode() into it.
     */
    private static DynamicMode sMode = DynamicMode.DeferredComponent;

    public static BaseDynamicAdapter getAdapter() {
        return sAdapter;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebugModeEnable;
    }

    private static BaseBundleManager sBundleManager = null;
    private static BaseServerConfigManager sServerConfigManager = null;

    private static DeferredComponentManager sDeferredComponentManager = null;

    /**
     * The null check at registration means a repeated init attempt after an exception still
     * registers at most one receiver.
     */
    private static BroadcastReceiver sVmLoadReceiver = null;

    public static BaseBundleManager getBundleManager() {
        // Returns null before init completes, even if the field was already assigned by an init
        // that threw part-way.
        if (!sInited) {
            return null;
        }
        return sBundleManager;
    }

    public static BaseServerConfigManager getServerConfigManager() {
        if (!sInited) {
            return null;
        }
        return sServerConfigManager;
    }

    /**
     * Synchronized with init, so it cannot run against half-built managers; false is always passed
     * as the second startDownload argument.
     */
    public synchronized static void forceRequestPatchConfigAfterInit(boolean isForceUpdate) {
        if (!sInited) {
            return;
        }

        sServerConfigManager.startDownload(isForceUpdate, false);
    }

    private static void handleVmLoadResult(Bundle extras) {
        // Runs off the broadcast thread; any exception, including a missing extra, is logged and
        // swallowed.
        getAdapter().getWorkerExecutor().execute(() -> {
            try {
                boolean result = extras.getBoolean("result");
                String vmDataName = extras.getString("vmDataName");
                String vmInstrName = extras.getString("vmInstrName");
                String isoDataName = extras.getString("isoDataName");
                String isoInstrName = extras.getString("isoInstrName");
                if (sBundleManager.getInstalledBundle() != null) {
                    // The parent directory of unit 1's installed code path is the expected
                    // location of the loaded VM files.
                    File targetDir = new File(sBundleManager.getInstalledBundleCodePathByUnitId(1)).getParentFile();
                    // Success is reported only when the result flag is true and both the VM and
                    // isolate data paths begin with that directory. Any other combination is
                    // reported as a load error. If no bundle is installed, neither event is sent.
                    if (vmDataName.startsWith(targetDir.getAbsolutePath())
                            && isoDataName.startsWith(targetDir.getAbsolutePath())
                            && result) {
                        PluginReportManager.getInstance().notifyPluginLoadSuccessEvent(30000, ((BundleInfo) sBundleManager.getInstalledBundle()).getBaseBundle());
                    } else {
                        PluginReportManager.getInstance().notifyPluginLoadErrorEvent(31000, ((BundleInfo) sBundleManager.getInstalledBundle()).getBaseBundle());
                        DynamicLogger.e(TAG, "Load fail: " + targetDir);
                    }

                }
                DynamicLogger.d(TAG, String.format("handleVmLoadResult: vmData:%s, isoData:%s", vmDataName, isoDataName));
            } catch (Exception e) {
                DynamicLogger.e(TAG, "handleVmLoadResult exception:", e);
            }
        });

    }

    public synchronized static void init(BaseDynamicAdapter adapter,
                                         DynamicOption option) throws IllegalAccessException, InstantiationException {
        if (sInited) {
            return;
        }

        // FLAG_DEBUGGABLE is a bit in ApplicationInfo.flags, so it is tested with a mask.
        boolean isDebuggable = (adapter.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Debuggable app without debug mode enabled: skip initialization
        if (isDebuggable && !option.isDebugMode()) {
            return;
        }

        sDebugModeEnable = option.isDebugMode();

        sMode = option.dynamicMode();
        sContext = adapter.getApplication();

        DefManager.tryInjectDefaultDef();

        // The managers are chosen by sMode, which must already be set from the option.
        sServerConfigManager = DefManager.generateServerConfigManager(sMode);
        sBundleManager = DefManager.generateBundleManager(sMode);

        VesselDynamic.sAdapter = adapter;
        // Only broadcasts with this action reach the receiver, and among those only type "dartVm"
        // is handled.
        IntentFilter filter = new IntentFilter("FlutterJNI_broadcast_filter");
        if (sVmLoadReceiver == null) {
            sVmLoadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String type = intent.getStringExtra("type");
                    if (TextUtils.equals("dartVm", type)) {
                        // Receive async
                        handleVmLoadResult(intent.getBundleExtra("extra"));
                    }
                }
            };
            adapter.getApplication().registerReceiver(sVmLoadReceiver, filter);
        }

        DynamicLogger.d(TAG, "Vessel-dynamic init(Debug:" + sDebugModeEnable + ", bootMode:" + option.bootMode() + ")");

        // This throws after the managers and the receiver exist but before sInited is set, so the
        // getters keep returning null.
        if (option.forceSyncUpdate()) {
            throw new UnsupportedOperationException("Force update is not support current");
        }

        // Normal starts both managers. JustCheckLocalBundle starts the server config manager with
        // false. Any other boot mode throws.
        if (option.bootMode() == BootMode.Normal) {
            sBundleManager.init();
            sServerConfigManager.init();
        } else if (option.bootMode() == BootMode.JustCheckLocalBundle) {
            sBundleManager.init();
            sServerConfigManager.init(false);
        } else {
            throw new UnsupportedOperationException("Unsupported boot mode");
        }

        sDeferredComponentManager = DefaultBdcDeferredComponentManager.InitDeferredComponent(adapter.getApplication());

        PluginReportManager.getInstance().reportInstalledBundle((BundleInfo) sBundleManager.getInstalledBundle());

        // Assigned last, so the public getters expose the managers only after every step above has
        // returned.
        sInited = true;
    }

}
