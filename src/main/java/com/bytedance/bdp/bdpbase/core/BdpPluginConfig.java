/*
 * Holds the settings for a plugin install: a context, a package name, whether to show a dialog,
 * and an install listener. A config can only be made through the nested Builder, whose setters
 * each return the builder so calls can be chained. build() copies the builder's current values
 * into a new config. The config has no setters, so its values stay fixed once it is built, and any
 * field the builder never set stays null or false.
 */
package com.bytedance.bdp.bdpbase.core;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class BdpPluginConfig {
    private Context context;
    private String packageName;
    private boolean isShowDialog;
    private IBdpPluginInstallListener listener;

    public Context getContext() {
        return context;
    }

    public IBdpPluginInstallListener getListener() {
        return listener;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    /**
     * Private, so instances come only from Builder.build(). The constructor copies each value, so
     * setter calls made on the builder afterwards do not change configs that were already built.
     */
    private BdpPluginConfig(Builder builder) {
        context = builder.context;
        packageName = builder.packageName;
        isShowDialog = builder.isShowDialog;
        listener = builder.listener;
    }


    public static class Builder {
        /**
         * Redirect field that build() passes to PatchProxy.proxy.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private String packageName;
        private boolean isShowDialog;
        private IBdpPluginInstallListener listener;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setShowDialog(boolean show) {
            isShowDialog = show;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setListener(IBdpPluginInstallListener listener) {
            this.listener = listener;
            return this;
        }

        public BdpPluginConfig build() {
            // If the proxy call reports isSupported, its result is returned as the config and no
            // new instance is made from this builder.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14218);
            if (result.isSupported) {
                return (BdpPluginConfig) result.result;
            }
            return new BdpPluginConfig(this);
        }

    }
}
