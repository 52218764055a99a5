/*
 * Holds title-bar options in one mutable object: a config and an action listener, both starting
 * null, plus a capsule-button flag that starts true. KEY_SETTINGS is a public string constant that
 * this class itself never reads.
 */
package com.bytedance.bdp.appbase.uicomponents.titlebar;

import com.bytedance.bdp.appbase.base.ui.titlebar.AppTitleBarActionListener;
import com.bytedance.bdp.appbase.base.ui.titlebar.AppTitleBarConfig;

public class AppTitleBarSettings {
    public static final String KEY_SETTINGS = "key.app.title.bar.settings";

    private AppTitleBarConfig config = null;
    private AppTitleBarActionListener actionListener = null;
    private boolean showCapsuleButton = true;

    public AppTitleBarSettings() {}

    public AppTitleBarActionListener getActionListener() {
        return actionListener;
    }

    public AppTitleBarConfig getConfig() {
        return config;
    }

    public boolean isShowCapsuleButton() {
        return showCapsuleButton;
    }

    /**
     * Returns this so that calls chain, e.g. new
     * AppTitleBarSettings().setConfig(c).setShowCapsuleButton(false).
     */
    public AppTitleBarSettings setActionListener(AppTitleBarActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    public AppTitleBarSettings setConfig(AppTitleBarConfig config) {
        this.config = config;
        return this;
    }

    public AppTitleBarSettings setShowCapsuleButton(boolean showCapsuleButton) {
        this.showCapsuleButton = showCapsuleButton;
        return this;
    }
}
