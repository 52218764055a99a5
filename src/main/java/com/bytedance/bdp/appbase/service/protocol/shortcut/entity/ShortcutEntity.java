/*
 * Holds the data for one launcher shortcut: id, label, icon, launch class name and launch scheme,
 * all strings. Instances come from the nested Builder, whose chained setters collect values and
 * whose build() passes them to the package-private constructor. The entity has no setters, so its
 * fields stay as built.
 */
package com.bytedance.bdp.appbase.service.protocol.shortcut.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ShortcutEntity {
    private String icon;
    private String id;
    private String label;
    private String launchClassName;
    private String launchScheme;

    public String getIcon() {
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    public String getLaunchClassName() {
        return this.launchClassName;
    }

    public String getLaunchScheme() {
        return this.launchScheme;
    }

    /**
     * Package-private, so code outside this package gets instances only through Builder.build();
     * no argument is checked, so any field may be null.
     */
    ShortcutEntity(String id, String label, String icon, String launchClassName, String launchScheme) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.launchClassName = launchClassName;
        this.launchScheme = launchScheme;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String icon;
        private String id;
        private String label;
        private String launchClassName;
        private String launchScheme;

        /**
         * Unless the proxy supplies a result, this creates a new entity from the current values.
         * The builder can be reused, and fields never set stay null.
         */
        public ShortcutEntity build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13502);
            if (proxy.isSupported) {
                return (ShortcutEntity) proxy.result;
            }
            return new ShortcutEntity(this.id, this.label, this.icon, this.launchClassName, this.launchScheme);
        }

        /**
         * Each setter returns this builder so calls can be chained; a later call to the same
         * setter replaces the earlier value.
         */
        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLaunchClassName(String launchClassName) {
            this.launchClassName = launchClassName;
            return this;
        }

        public Builder setLaunchScheme(String launchScheme) {
            this.launchScheme = launchScheme;
            return this;
        }
    }
}
