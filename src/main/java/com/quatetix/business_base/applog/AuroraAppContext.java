/*
 * Holds the app's identity for the settings and AppLog libraries as one process-wide singleton
 * that implements both AppCommonContext and AppInfoProvider. init calls setupBasic, which creates
 * the instance from DependencyHolder values and package metadata and registers it with
 * ServiceManager. init then reads the device id when privacy is agreed. instance() returns null
 * until setupBasic has run, and setupAfterPrivacyConsented dereferences that instance, so
 * setupBasic must come first. The A/B getters return null or 0, and the app-key getters return
 * empty strings.
 */
package com.quatetix.business_base.applog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quatetix.business_base.DependencyHolder;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.privacy.proxy.PrivacyContext;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.common.AppInfoProvider;

public class AuroraAppContext implements AppCommonContext, AppInfoProvider {
    private static AuroraAppContext instance;
    private final Context context;
    private final String appName;
    private final String chineseAppName;
    private final int appId;
    private int updateVersionCode;
    private String channel;
    private String mDeviceId;
    private String versionName = "";
    /**
     * These defaults remain if the package lookup in the constructor throws.
     */
    private int versionCode = 1;

    @Override
    public int getAid() {
        return appId;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public String getManifestVersion() {
        return versionName;
    }

    @Override
    public String getStringAppName() {
        return chineseAppName;
    }

    @Override
    public int getUpdateVersionCode() {
        return updateVersionCode;
    }

    @Override
    public String getVersion() {
        return versionName;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int getManifestVersionCode() {
        return getVersionCode();
    }

    @Override
    public String getTweakedChannel() {
        return getChannel();
    }

    private void setupAfterPrivacyConsented() {
        try {
            // The device id is read only after consent and only below Android O, so on newer
            // versions it stays null. Any exception is swallowed and leaves the previous value.
            if (DependencyHolder.requireDependency().isPrivacyAgreed() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mDeviceId = readDeviceId((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            }
        } catch (Exception ignored) {
        }
    }

    public static AuroraAppContext instance() {
        return instance;
    }

    public void setUpdateVersionCode(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public static void init(Context context) {
        setupBasic(context);
        setupAfterPrivacyConsented(context);
    }

    /**
     * Acts on the existing instance, which setupBasic must have created. It can be called again
     * when consent is given later.
     */
    public static void setupAfterPrivacyConsented(Context context) {
        instance.setupAfterPrivacyConsented();
    }

    public static String readDeviceId(TelephonyManager manager) {
        // The device id is served by the privacy proxy instead of the telephony manager
        Bundle bundle = new Bundle();
        return PrivacyContext.getInstance().getPrivacyInfo("DEVICE_ID", bundle);
    }

    private static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A label resource id of 0 means the label is a plain string, so nonLocalizedLabel is used
        // instead of a resource lookup.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static void setupBasic(Context context) {
        // Only the first call builds the instance, and later contexts are ignored. Each call still
        // registers the instance with ServiceManager again.
        if (instance == null) {
            instance = new AuroraAppContext(context);
        }
        ServiceManager.registerService(AppCommonContext.class, instance);
    }

    private AuroraAppContext(Context context) {
        this.context = context;
        this.appId = DependencyHolder.requireDependency().getAppId();
        this.appName = DependencyHolder.requireDependency().getAppName();

        this.channel = DependencyHolder.requireDependency().getChannel();
        // An empty channel from the dependency becomes "debug".
        if (this.channel.isEmpty()) {
            this.channel = "debug";
        }

        this.chineseAppName = getApplicationName(context);
        // Any failure here, such as a missing package or absent metadata, is swallowed and keeps
        // the values already set. versionName and versionCode are assigned before the metadata is
        // read.
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            final Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing UPDATE_VERSION_CODE key yields 0.
            updateVersionCode = metaData.getInt("UPDATE_VERSION_CODE");

            String extraVersionName = metaData.getString("SS_VERSION_NAME", null);
            // SS_VERSION_NAME overrides the package version name unless it is empty or the literal
            // string "null".
            if (!TextUtils.isEmpty(extraVersionName) && !"null".equals(extraVersionName)) {
                versionName = extraVersionName;
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public String getAbClient() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    @Override
    public long getAbFlag() {
        return 0;
    }

    @Override
    public String getAbGroup() {
        return null;
    }

    @Override
    public String getAbVersion() {
        return null;
    }

    @Override
    public String getFeedbackAppKey() {
        return "";
    }

    @Override
    public String getSdkAppId() {
        return "";
    }
}
