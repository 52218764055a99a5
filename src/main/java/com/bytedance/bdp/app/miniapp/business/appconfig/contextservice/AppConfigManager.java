/*
 * Holds the mini-app's AppConfig and folds plugin configs into it, whichever arrives first. A
 * plugin config that comes before the main config is parked as a name–config pair and served by
 * getAppConfig until setAppConfig merges and clears it. Plugin configs arriving later are merged
 * at once. Merges are timed and, when the plugin had not been merged before, reported with a
 * source flag of "1" for the deferred path and "2" for the immediate one.
 */
package com.bytedance.bdp.app.miniapp.business.appconfig.contextservice;

import android.os.SystemClock;
import android.util.Pair;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.AppConfig;
import com.tt.miniapp.event.InnerEventHelper;

public class AppConfigManager extends ContextService<BdpAppContext> {
    private static final String TAG = "AppConfigManager";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Volatile so a config set on one thread is seen by readers of getAppConfig on another.
     */
    private volatile AppConfig mAppConfig;

    /**
     * Holds at most one pending plugin; a second addPluginAppConfig before setAppConfig replaces
     * the first, which is then never merged.
     */
    private volatile Pair<String, AppConfig> mPluginAppConfig;

    /**
     * Falls back to the pending plugin config before the main one is set; null when neither
     * exists.
     */
    public AppConfig getAppConfig() {
        return mAppConfig != null ? mAppConfig : (mPluginAppConfig != null ? mPluginAppConfig.second : null);
    }

    public AppConfigManager(BdpAppContext context) {
        super(context);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * appConfig must be non-null whenever a plugin config is pending, since it is dereferenced for
     * the merge.
     */
    public void setAppConfig(AppConfig appConfig) throws Exception {
        if (PatchProxy.proxy(new Object[]{appConfig}, this, changeQuickRedirect, false, 8989).isSupported) {
            return;
        }
        this.mAppConfig = appConfig;

        if (mPluginAppConfig != null) {
            boolean needReport = !mAppConfig.hasPluginConfigMerged(mPluginAppConfig.first);
            if (needReport) {
                InnerEventHelper.mpPluginConfigMergeStart(getAppContext(), mPluginAppConfig.first, "1");
            }
            long startTimeStamp = SystemClock.elapsedRealtime();
            // Merges into the main config in place; the timing uses elapsedRealtime, which is
            // unaffected by wall-clock changes.
            mAppConfig.mergeSimple(mPluginAppConfig.second);
            long duration = SystemClock.elapsedRealtime() - startTimeStamp;
            if (needReport) {
                // The deferred path has no load duration to pass, so 0 is reported.
                InnerEventHelper.mpPluginConfigMergeResult(getAppContext(), mPluginAppConfig.first,
                        "1", 0, "success", 0L, duration);
            }
            // Cleared so the pending config is not merged again and getAppConfig stops falling
            // back to it.
            mPluginAppConfig = null;
        }
    }

    public void addPluginAppConfig(AppConfig appConfig, String pluginName, long loadPluginConfigDuration) throws Exception {
        if (PatchProxy.proxy(new Object[]{appConfig, pluginName, Long.valueOf(loadPluginConfigDuration)}, this,
                changeQuickRedirect, false, 8988).isSupported) {
            return;
        }
        if (mAppConfig == null) {
            // Parked until setAppConfig arrives; nothing is reported yet.
            mPluginAppConfig = new Pair<>(pluginName, appConfig);
        } else {
            boolean needReport = !mAppConfig.hasPluginConfigMerged(pluginName);
            if (needReport) {
                InnerEventHelper.mpPluginConfigMergeStart(getAppContext(), pluginName, "2");
            }
            long startTimeStamp = SystemClock.elapsedRealtime();
            mAppConfig.mergeSimple(appConfig);
            long duration = SystemClock.elapsedRealtime() - startTimeStamp;
            BdpLogger.d(TAG, "merge plugin app-config duration:", duration);
            if (needReport) {
                InnerEventHelper.mpPluginConfigMergeResult(getAppContext(), pluginName,
                        "2", 0, "success", loadPluginConfigDuration, duration);
            }
        }
    }
}
