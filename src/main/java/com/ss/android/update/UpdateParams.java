/*
 * Holds the host's update settings, filled in through the nested Builder and read by the update
 * controller. They cover the app context the controller takes its Context from, the strategy info
 * holding the activity dialogs show on, the version code, id and channel sent to the update
 * server, and two listener hooks. build returns the same instance the setters wrote into, so a
 * setter called after build still changes the built object.
 */
package com.ss.android.update;

import android.content.Context;

import com.bytedance.services.app.common.context.api.AppCommonContext;

/** The host's update settings, made by its IUpdateConfig. */
public class UpdateParams {
    /** Told when the close button of a force-update dialog is pressed. */
    public interface ForceUpdateListener {
        void onCloseClicked(Context context);
    }

    /** Told when the alpha dialog closes while it downloads in place. */
    public interface AlphaCloseCallback {
        void onClose(Context context);
    }

    private AppCommonContext context;
    private String fileProviderAuthority;
    private UpdateStrategyInfo strategyInfo;
    private String notifyTitle;
    /**
     * Compared with the server's version_code; a greater value there means an update.
     */
    private int versionCode;
    /**
     * Sent as device_id in the check request.
     */
    private String appLogId;
    /**
     * Sent URL-encoded as channel in the check request.
     */
    private String updateChannel;
    private String launchPackageName;
    /**
     * Both listeners default to no-op lambdas, so callers can invoke them without a null check.
     */
    private ForceUpdateListener forceUpdateListener = c -> { };
    private AlphaCloseCallback alphaCloseCallback = c -> { };

    public AppCommonContext getContext() {
        return context;
    }

    public String getFileProviderAuthority() {
        return fileProviderAuthority;
    }

    public UpdateStrategyInfo getStrategyInfo() {
        return strategyInfo;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppLogId() {
        return appLogId;
    }

    public String getUpdateChannel() {
        return updateChannel;
    }

    public String getLaunchPackageName() {
        return launchPackageName;
    }

    public ForceUpdateListener getForceUpdateListener() {
        return forceUpdateListener;
    }

    public AlphaCloseCallback getAlphaCloseCallback() {
        return alphaCloseCallback;
    }

    public static class Builder {
        /**
         * The one instance build returns; each setter writes into it directly.
         */
        private final UpdateParams params = new UpdateParams();

        public Builder setContext(AppCommonContext context) {
            params.context = context;
            return this;
        }

        public Builder setFileProviderAuthority(String authority) {
            params.fileProviderAuthority = authority;
            return this;
        }

        public Builder setStrategyInfo(UpdateStrategyInfo info) {
            params.strategyInfo = info;
            return this;
        }

        public Builder setNotifyTitle(String title) {
            params.notifyTitle = title;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            params.versionCode = versionCode;
            return this;
        }

        public Builder setAppLogId(String appLogId) {
            params.appLogId = appLogId;
            return this;
        }

        public Builder setUpdateChannel(String channel) {
            params.updateChannel = channel;
            return this;
        }

        public UpdateParams build() {
            return params;
        }
    }
}
