/*
 * Pairs a shortcut entity with a numeric caller code, which can be compared with the CALLER_
 * constants 1–5, and a flag for showing a guide dialog.
 */
package com.bytedance.bdp.appbase.service.protocol.shortcut.entity;

public class ShortcutRequest {
    public static final int CALLER_API = 1;
    public static final int CALLER_GAME_AUTO = 3;
    public static final int CALLER_SETTING_BACK = 4;
    public static final int CALLER_UPDATE_GUIDE = 5;
    public static final int CALLER_USER = 2;
    private int requestCaller;
    private ShortcutEntity shortcutEntity;
    private boolean showGuideDialog;

    public int getRequestCaller() {
        return this.requestCaller;
    }

    public ShortcutEntity getShortcutEntity() {
        return this.shortcutEntity;
    }

    public boolean isShowGuideDialog() {
        return this.showGuideDialog;
    }

    /**
     * The two-argument form leaves the guide dialog flag on.
     */
    public ShortcutRequest(int requestCaller, ShortcutEntity shortcutEntity) {
        this.showGuideDialog = true;
        this.requestCaller = requestCaller;
        this.shortcutEntity = shortcutEntity;
    }

    public ShortcutRequest(int requestCaller, ShortcutEntity shortcutEntity, boolean showGuideDialog) {
        // The default true is set first and then overwritten by the argument, so the flag always
        // ends up as passed.
        this.showGuideDialog = true;
        this.requestCaller = requestCaller;
        this.shortcutEntity = shortcutEntity;
        this.showGuideDialog = showGuideDialog;
    }
}
