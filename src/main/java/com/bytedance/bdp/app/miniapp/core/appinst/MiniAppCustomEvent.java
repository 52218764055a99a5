/*
 * Holds string constants used as keys, command names and state values for custom mini-app events;
 * the class cannot be instantiated and has only static members.
 */
package com.bytedance.bdp.app.miniapp.core.appinst;

public final class MiniAppCustomEvent {

    /**
     * The "key_" constants form one family of keys, covering app show and hide, snapshot, screen
     * orientation, full-screen slide, light status bar and container drag.
     */
    public static final String KEY_APP_ON_SHOW = "key_app_on_show";

    public static final String KEY_APP_ON_HIDE = "key_app_on_hide";


    public static final String KEY_ENABLE_SNAP_SHOT = "key_enable_snap_shot";

    public static final String KEY_SCREEN_ORIENTATION = "key_screen_orientation";

    public static final String KEY_ENABLE_FULL_SCREEN_SLIDE = "key_enable_full_screen_slide";

    public static final String KEY_ENABLE_LIGHT_STATUS_BAR = "key_enable_light_status_bar";

    public static final String KEY_ENABLE_CONTAINER_DRAG = "key_enable_container_drag";

    /**
     * Update and enable names, separate from the "key_" family above, with values without that
     * prefix.
     */
    public static final String UPDATE_SCREEN_ORIENTATION = "update_screen_orientation";

    public static final String UPDATE_SNAP_SHOT = "update_snap_shot";

    public static final String ENABLE_LIGHT_STATUS_BAR = "enable_light_status_bar";

    public static final String ENABLE_SNAP_SHOT = "enable_snap_shot";

    public static final String ENABLE_CONTAINER_DRAG = "enable_container_drag";

    public static final String ALLOW_INTERCEPTING_ACTIVITY_LIFECYCLE = "allow_intercepting_activity_lifecycle";

    /**
     * Command names; this one and the anchor-button command below are the two "COMMAND_"
     * constants.
     */
    public static final String COMMAND_KILL_MINIAPP = "kill_miniapp";

    /**
     * State values: resume and pause for lifecycle, drag start and drag result for container
     * dragging.
     */
    public static final String STATE_RESUME = "resume";
    public static final String STATE_PAUSE = "pause";
    public static final String STATE_DRAG_START = "drag_start";
    public static final String STATE_DRAG_RESULT = "drag_result";

    public static final String COMMAND_UPDATE_ANCHOR_BTN_STATE = "update_anchor_btn_state";


    /**
     * Private so the class only serves as a constant holder.
     */
    private MiniAppCustomEvent() {

    }
}
