/*
 * Sets up the AppLog analytics SDK from a map of flags and wires its events into the app. start
 * applies the map, then initializes AppLog with a report policy, app info from AuroraAppContext,
 * privacy consent and collector URLs. It then registers a handler factory under "protocol_applog"
 * and, if the flag asks for it, hooks the activity lifecycle callbacks. AuroraAppContext must be
 * initialized and DependencyHolder's dependency must be available before start, because initAppLog
 * reads both.
 */
package com.quatetix.business_base.applog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quatetix.business_base.DependencyHolder;
import com.quatetix.business_base.applog.flutter.FlutterAppLogHandlerFactory;
import com.valneren.flutter.cache.ServiceRegistry;
import com.app.activity.tracking.ActivityTracker;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.AppLogAgent;
import com.ss.android.common.applog.UrlConfig;

import java.util.Map;

public class AppLogInitializer {

    private final Context context;
    private final String host;

    /**
     * These flags default to off, off and on, and applyConfig overwrites all three whenever a map
     * is given.
     */
    private boolean autoLogActivityLifecycle = false;
    private boolean autoActiveUser = false;
    private boolean encryptEnabled = true;

    private void registerActivityCallbacks() {
        // Callbacks can only be registered on an Application, so any other application context
        // makes this a no-op.
        final Context appContext = this.context.getApplicationContext();
        if (!(appContext instanceof Application))
            return;
        // The activity already showing at registration has missed its create and resume events, so
        // those events are replayed here.
        final Activity firstActivity = ActivityTracker.current();
        if (firstActivity != null) {
            AppLogAgent.onActivityCreate(firstActivity);
            AppLogAgent.onResume(firstActivity);
        }

        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only create, resume and pause reach AppLogAgent, and the other lifecycle events are
            // ignored.
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                AppLogAgent.onActivityCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppLogAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppLogAgent.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    void initAppLog() {
        // The policy reads encryptEnabled whenever AppLog asks, so it reflects the field's value
        // at that moment.
        AppLog.setReportPolicy(new AppLog.ReportPolicy() {
            @Override
            public boolean isEncryptEnabled() {
                return encryptEnabled;
            }

            @Override
            public boolean isUploadEnabled() {
                return true;
            }

            @Override
            public boolean isRecoveryEnabled() {
                return true;
            }
        });
        AppLog.setAppInfoProvider(AuroraAppContext.instance());
        AppLog.setChannel(AuroraAppContext.instance().getChannel());
        AppLog.setPrivacyAgreed(DependencyHolder.requireDependency().isPrivacyAgreed());
        AppLog.setDebugMode(false);
        AppLog.setLogger(new AppLogger());
        // With no property set, the log, applog and rtlog hosts come from collector(name). Device
        // registration and alert checks go to the host given to the constructor.
        UrlConfig urlConfig = new UrlConfig(
                new String[] {collector("log") + "/service/2/app_log/", collector("applog") + "/service/2/app_log/"},
                new String[] {collector("rtlog") + "/service/2/app_log/"},
                new String[] {"https://" + host + "/service/2/device_register/"},
                "https://" + host + "/service/2/app_alert_check/",
                collector("log") + "/service/2/log_settings/",
                new String[] {collector("log") + "/service/2/app_log/"},
                collector("log") + "/service/2/log_settings/",
                collector("log"));
        // applyConfig must run before this line so that autoActiveUser reaches init.
        AppLog.init(context, this.autoActiveUser, urlConfig);
    }

    /** The collector host of that name, or the one system property "applog.collector_domain" names for them all. */
    private static String collector(String name) {
        return System.getProperty("applog.collector_domain", "https://" + name + ".collector.example");
    }

    private void applyConfig(Map<String, Object> config) {
        if (config == null) {
            return;
        }
        // Each flag is on only for the integer 1, and a missing key reads as 0. So {"encrypt": 1}
        // enables encryption, while a non-null empty map turns it off.
        autoLogActivityLifecycle = (getIntOption(config, "autoLogActivityLifecycle") == 1);
        autoActiveUser = (getIntOption(config, "autoActiveUser") == 1);
        encryptEnabled = (getIntOption(config, "encrypt") == 1);
    }

    public void start(Map<String, Object> config) {
        applyConfig(config);
        initAppLog();
        ServiceRegistry.getInstance().register("protocol_applog", new FlutterAppLogHandlerFactory(this.context));
        if (autoLogActivityLifecycle) {
            registerActivityCallbacks();
        }
    }

    public AppLogInitializer(Context context, String host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Returns 0 for a null map or an absent key, and otherwise casts the stored object to int.
     */
    private int getIntOption(Map<String, Object> config, String key) {
        if (config == null) {
            return 0;
        }
        Object value = config.get(key);
        return value != null ? (int) value : 0;
    }
}
