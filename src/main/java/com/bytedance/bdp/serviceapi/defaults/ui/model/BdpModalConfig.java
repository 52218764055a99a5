/*
 * An immutable description of a modal. The Builder collects the title, content, button texts and
 * colours, two flags and a params string through chained setters. build() then copies them into
 * public final fields. Strings left unset stay null, and showCancel and cancelable start out true.
 */
package com.bytedance.bdp.serviceapi.defaults.ui.model;

/**
 * What a modal dialog shows: title, content and its two buttons.
 */
public class BdpModalConfig {
    public final String title;
    public final String content;
    public final boolean showCancel;
    public final boolean cancelable;
    public final String cancelText;
    public final String confirmText;
    public final String cancelColor;
    public final String confirmColor;
    public final String params;

    /**
     * Private, so a config only comes from Builder.build(). Each field is read once, so later
     * Builder changes do not reach a config already built.
     */
    private BdpModalConfig(Builder builder) {
        title = builder.title;
        content = builder.content;
        showCancel = builder.showCancel;
        cancelable = builder.cancelable;
        cancelText = builder.cancelText;
        confirmText = builder.confirmText;
        cancelColor = builder.cancelColor;
        confirmColor = builder.confirmColor;
        params = builder.params;
    }

    /**
     * Each setter returns this same Builder, so calls chain. One Builder can build several
     * configs, each a snapshot of the fields at the moment build() runs.
     */
    public static class Builder {
        private String title;
        private String content;
        /**
         * Both default to true, so a modal built without calling showCancel or setCancelable gets
         * both.
         */
        private boolean showCancel = true;
        private boolean cancelable = true;
        private String cancelText;
        private String confirmText;
        private String cancelColor;
        private String confirmColor;
        private String params;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder showCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelColor(String cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setConfirmColor(String confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        /**
         * params is kept as an opaque string; nothing in this class parses or checks it.
         */
        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public BdpModalConfig build() {
            return new BdpModalConfig(this);
        }
    }
}
