/*
 * Holds the display options used when launching a mini app, such as container height rates,
 * outside color, touch and drag behaviour and the capsule button type, and moves them between
 * three forms: a Parcel, a flat JSON string, and an entry in a SafeBundle. convert(SafeBundle)
 * reads the "launchConfig" entry and either returns a stored instance as-is or parses a JSON
 * string and passes it to convert(JSONObject). That method rebuilds an instance through the
 * setters, so the height-rate and alpha range checks apply. toJsonString writes the same keys
 * back, plus a marker that convert(JSONObject) requires. writeToParcel and the Parcel constructor
 * must keep one shared field order.
 */
package com.tt.miniapp.launch;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.debug.DebugUtil;
import com.tt.SafeBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装小程序启动需要的配置
 */
public class MiniAppLaunchConfig implements Parcelable {
    private static final String TAG = "MiniAppLaunchConfig";

    private boolean hideStatusBarWhenFloat = true;
    /**
     * Height rates are compared against FULL_SCREEN_VIEW_HEIGHT_RATE (1). An init rate of anything
     * other than exactly 1 makes isLaunchWithFloatStyle report true.
     */
    private float containerViewInitHeightRate = 1;
    /**
     * Setting this through its setter keeps it between the current init rate and 1. The field
     * initializers start both rates at 1.
     */
    private float containerViewMaxHeightRate = 1;
    private boolean enableContainerViewScrollInContainer = true;
    private int outsideColor = Color.TRANSPARENT;
    /**
     * The setter keeps this in [0,255]. The Parcel constructor does not check it.
     */
    private int outsideColorInitAlpha = 0;
    private boolean outsideColorAlphaGradient = false;
    private boolean closeOnTouchOutside = false;
    private boolean fullScreenScrollDismiss = false;
    private boolean showLoading = true;
    /**
     * Expected to hold one of the CAPSULE_BUTTON_TYPE_WHEN_FLOAT_* values, with the default MORE
     * (2). No setter or reader checks the range.
     */
    private int capsuleButtonTypeWhenFloat = CAPSULE_BUTTON_TYPE_WHEN_FLOAT_MORE;
    private float topRadiusWhenFloat = 0;
    /**
     * Only reported as stored when the launch uses float style; see isSecondPageJumpFullScreen.
     */
    private boolean secondPageJumpFullScreen = false;
    private boolean dragUpWhenHalState = true;
    private boolean dragDownWhenHalfState = true;
    private boolean offsetViewWhenKeyboardShow = false;
    /**
     * Values for capsuleButtonTypeWhenFloat.
     */
    public static final int CAPSULE_BUTTON_TYPE_WHEN_FLOAT_NONE = 0;
    public static final int CAPSULE_BUTTON_TYPE_WHEN_FLOAT_CLOSE = 1;
    public static final int CAPSULE_BUTTON_TYPE_WHEN_FLOAT_MORE = 2;
    public static final int CAPSULE_BUTTON_TYPE_WHEN_FLOAT_FEEDBACK = 3;

    /**
     * Upper bound for both height rates, and the default that convert(JSONObject) uses when a rate
     * key is absent.
     */
    private static final float FULL_SCREEN_VIEW_HEIGHT_RATE = 1f;


    /**
     * Marker key. convert(JSONObject) returns null unless this key is present and true, and
     * toJsonString always writes it as true.
     */
    private static final String KEY_LAUNCH_CONFIG = "key_launchConfig";
    /**
     * These keys are shared by toJsonString and convert(JSONObject). Renaming one on only one side
     * drops that field back to its default on the round trip.
     */
    private static final String KEY_HIDE_STATUS_BAR_WHEN_FLOAT = "key_hideStatusBarWhenFloat";
    private static final String KEY_CONTAINER_VIEW_INIT_HEIGHT_RATE = "key_containerViewInitHeightRate";
    private static final String KEY_CONTAINER_VIEW_MAX_HEIGHT_RATE = "key_containerViewMaxHeightRate";
    private static final String KEY_ENABLE_VIEW_SCROLL_IN_CONTAINER = "key_enableContainerViewScrollInContainer";
    private static final String KEY_OUTSIDE_COLOR = "key_outsideColor";
    private static final String KEY_OUTSIDE_COLOR_INIT_ALPHA = "key_outsideColorInitAlpha";
    private static final String KEY_OUTSIDE_COLOR_ALPHA_GRADIENT = "key_outsideColorAlphaGradient";
    private static final String KEY_CLOSE_ON_TOUCH_OUTSIDE = "key_closeOnTouchOutside";
    private static final String KEY_FULL_SCREEN_SCROLL_DISMISS = "key_fullScreenScrollDismiss";
    private static final String KEY_SHOW_LOADING = "key_showLoading";
    private static final String KEY_CAPSULE_BUTTON_TYPE_WHEN_FLOAT = "key_capsuleButtonTypeWhenFloat";
    private static final String KEY_TOP_RADIUS_WHEN_FLOAT = "key_topRadiusWhenFloat";
    private static final String KEY_SECOND_PAGE_FULL_SCREEN = "key_secondPageJumpFullScreen";
    private static final String KEY_DRAG_UP_WHEN_HALF = "key_dragUpWhenHalState";
    private static final String KEY_DRAG_DOWN_WHEN_HALF = "key_dragDownWhenHalfState";
    private static final String KEY_OFFSET_VIEW_WHEN_KEYBOARD_SHOW = "key_offsetViewWhenKeyboardShow";

    /**
     * Built from the field initializers alone. The setters are public, so any change made through
     * DEFAULT is seen by every holder of it.
     */
    public static final MiniAppLaunchConfig DEFAULT = new MiniAppLaunchConfig();

    /**
     * Values above 1 are reported through DebugUtil.logOrThrow and, if that returns, replaced by
     * 1; for example, 1.2 becomes 1. Values at or below 1, including zero or negatives, are stored
     * unchanged. The max rate is only compared with the init rate inside
     * setContainerViewMaxHeightRate, so the init rate must be set first for that check to see it.
     */
    public void setContainerViewInitHeightRate(float containerViewInitHeightRate) {
        if (containerViewInitHeightRate > FULL_SCREEN_VIEW_HEIGHT_RATE) {
            DebugUtil.logOrThrow(TAG, "containerViewInitHeightRate should lower than 1 now:", containerViewInitHeightRate);
            containerViewInitHeightRate = 1;
        }
        this.containerViewInitHeightRate = containerViewInitHeightRate;
    }

    /**
     * Applies two clamps in order: first above 1 becomes 1, then below the current init rate
     * becomes the init rate. With init 0.6, an input of 0.4 is stored as 0.6, and 1.5 is stored as
     * 1.
     */
    public void setContainerViewMaxHeightRate(float containerViewMaxHeightRate) {
        if (containerViewMaxHeightRate > FULL_SCREEN_VIEW_HEIGHT_RATE) {
            DebugUtil.logOrThrow(TAG, "containerViewMaxHeightRate should lower than 1 now:", containerViewMaxHeightRate);
            containerViewMaxHeightRate = FULL_SCREEN_VIEW_HEIGHT_RATE;
        }
        // Compares the value after the first clamp. So with init 0.6 and input 1.5, the value is
        // already 1 here and passes.
        if (containerViewMaxHeightRate < containerViewInitHeightRate) {
            DebugUtil.logOrThrow(TAG, "containerViewMaxHeightRate should bigger than containerViewInitHeightRate now containerViewMaxHeightRate:", containerViewMaxHeightRate,
                    "containerViewInitHeightRate:", containerViewInitHeightRate);
            containerViewMaxHeightRate = containerViewInitHeightRate;
        }
        this.containerViewMaxHeightRate = containerViewMaxHeightRate;
    }

    /**
     * Out-of-range input is reset to 0 rather than to the nearest bound, so both 300 and -5 are
     * stored as 0.
     */
    public void setOutsideColorInitAlpha(int outsideColorInitAlpha) {
        if (outsideColorInitAlpha < 0 || outsideColorInitAlpha > 255) {
            DebugUtil.logOrThrow(TAG, "outsideColorInitAlpha except [0,255] now:", outsideColorInitAlpha);
            outsideColorInitAlpha = 0;
        }
        this.outsideColorInitAlpha = outsideColorInitAlpha;
    }

    /**
     * Leaves every field at its initializer value: float style off (both rates 1), transparent
     * outside color, loading shown, and capsule type MORE.
     */
    public MiniAppLaunchConfig() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with each boolean as one byte
     * where any nonzero value is true. A new field must take the same position on both sides.
     * Values are assigned directly, so the setter range checks do not run here.
     */
    public MiniAppLaunchConfig(Parcel in) {
        hideStatusBarWhenFloat = in.readByte() != 0;
        containerViewInitHeightRate = in.readFloat();
        containerViewMaxHeightRate = in.readFloat();
        enableContainerViewScrollInContainer = in.readByte() != 0;
        outsideColor = in.readInt();
        outsideColorInitAlpha = in.readInt();
        outsideColorAlphaGradient = in.readByte() != 0;
        closeOnTouchOutside = in.readByte() != 0;
        fullScreenScrollDismiss = in.readByte() != 0;
        showLoading = in.readByte() != 0;
        capsuleButtonTypeWhenFloat = in.readInt();
        topRadiusWhenFloat = in.readFloat();
        secondPageJumpFullScreen = in.readByte() != 0;
        dragUpWhenHalState = in.readByte() != 0;
        dragDownWhenHalfState = in.readByte() != 0;
        offsetViewWhenKeyboardShow = in.readByte() != 0;
    }

    /**
     * Parcelable requires this CREATOR. It rebuilds instances through the Parcel constructor.
     */
    public static final Creator<MiniAppLaunchConfig> CREATOR = new Creator<MiniAppLaunchConfig>() {
        @Override
        public MiniAppLaunchConfig createFromParcel(Parcel in) {
            return new MiniAppLaunchConfig(in);
        }

        @Override
        public MiniAppLaunchConfig[] newArray(int size) {
            return new MiniAppLaunchConfig[size];
        }
    };

    /**
     * Returns null for a null bundle, a missing "launchConfig" entry, an empty string, or an entry
     * of any other type; only the last case is logged. A stored MiniAppLaunchConfig is returned as
     * the same object, not a copy.
     */
    public static MiniAppLaunchConfig convert(SafeBundle value) {
        if (value == null) {
            return null;
        }
        Object objValue = value.get("launchConfig");

        if (objValue == null) {
            return null;
        }
        if (objValue instanceof MiniAppLaunchConfig) {
            return (MiniAppLaunchConfig) objValue;
        } else if (objValue instanceof String) {
            JSONObject launchConfigJsonObj = null;
            // Reads the entry again as a string instead of casting objValue. An empty string ends
            // the conversion with null before any parsing.
            String launchConfigJsonStr = value.getString("launchConfig");
            if (TextUtils.isEmpty(launchConfigJsonStr)) {
                return null;
            }
            // For malformed JSON, the exception is printed and launchConfigJsonObj stays null, so
            // the call below returns null.
            try {
                launchConfigJsonObj = new JSONObject(launchConfigJsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convert(launchConfigJsonObj);
        } else {
            BdpLogger.e(TAG, "convert error value is not Parcelable or String please check it");
        }
        return null;

    }

    /**
     * Needs the marker key set to true. Every absent key takes the same default as the matching
     * field initializer, so {"key_launchConfig":true} yields an instance equal in value to
     * DEFAULT. Values pass through the setters, so a stored init rate of 1.4 arrives as 1.
     */
    public static MiniAppLaunchConfig convert(JSONObject launchConfig) {
        if (launchConfig == null || launchConfig.optBoolean(KEY_LAUNCH_CONFIG, false) == false) {
            return null;
        }
        MiniAppLaunchConfig miniAppLaunchConfig = new MiniAppLaunchConfig();
        miniAppLaunchConfig.setHideStatusBarWhenFloat(launchConfig.optBoolean(KEY_HIDE_STATUS_BAR_WHEN_FLOAT, true));
        // The init rate must be set before the max rate so the max setter can raise it to at least
        // the init rate. For example, init 0.7 and max 0.5 gives max 0.7.
        miniAppLaunchConfig.setContainerViewInitHeightRate((float) launchConfig.optDouble(KEY_CONTAINER_VIEW_INIT_HEIGHT_RATE, FULL_SCREEN_VIEW_HEIGHT_RATE));
        miniAppLaunchConfig.setContainerViewMaxHeightRate((float) launchConfig.optDouble(KEY_CONTAINER_VIEW_MAX_HEIGHT_RATE, FULL_SCREEN_VIEW_HEIGHT_RATE));
        miniAppLaunchConfig.setEnableContainerViewScrollInContainer(launchConfig.optBoolean(KEY_ENABLE_VIEW_SCROLL_IN_CONTAINER, true));
        miniAppLaunchConfig.setOutsideColor(launchConfig.optInt(KEY_OUTSIDE_COLOR, Color.TRANSPARENT));
        miniAppLaunchConfig.setOutsideColorInitAlpha(launchConfig.optInt(KEY_OUTSIDE_COLOR_INIT_ALPHA, 0));
        miniAppLaunchConfig.setOutsideColorAlphaGradient(launchConfig.optBoolean(KEY_OUTSIDE_COLOR_ALPHA_GRADIENT, false));
        miniAppLaunchConfig.setCloseOnTouchOutside(launchConfig.optBoolean(KEY_CLOSE_ON_TOUCH_OUTSIDE, false));
        miniAppLaunchConfig.setFullScreenScrollDismiss(launchConfig.optBoolean(KEY_FULL_SCREEN_SCROLL_DISMISS, false));
        miniAppLaunchConfig.setShowLoading(launchConfig.optBoolean(KEY_SHOW_LOADING, true));
        miniAppLaunchConfig.setCapsuleButtonTypeWhenFloat(launchConfig.optInt(KEY_CAPSULE_BUTTON_TYPE_WHEN_FLOAT, CAPSULE_BUTTON_TYPE_WHEN_FLOAT_MORE));
        miniAppLaunchConfig.setTopRadiusWhenFloat((float) launchConfig.optDouble(KEY_TOP_RADIUS_WHEN_FLOAT, 0d));
        miniAppLaunchConfig.setSecondPageJumpFullScreen(launchConfig.optBoolean(KEY_SECOND_PAGE_FULL_SCREEN,false));
        miniAppLaunchConfig.setDragUpWhenHalState(launchConfig.optBoolean(KEY_DRAG_UP_WHEN_HALF, true));
        miniAppLaunchConfig.setDragDownWhenHalfState(launchConfig.optBoolean(KEY_DRAG_DOWN_WHEN_HALF, true));
        miniAppLaunchConfig.setOffsetViewWhenKeyboardShow(launchConfig.optBoolean(KEY_OFFSET_VIEW_WHEN_KEYBOARD_SHOW, false));
        return miniAppLaunchConfig;
    }

    /**
     * Each put has its own try, so one failing key is skipped while the others are still written.
     * The float fields are widened to double, and org.json rejects NaN or infinite doubles; such a
     * rate is left out and later read back as its default.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_LAUNCH_CONFIG, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_HIDE_STATUS_BAR_WHEN_FLOAT, hideStatusBarWhenFloat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_CONTAINER_VIEW_INIT_HEIGHT_RATE, containerViewInitHeightRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_CONTAINER_VIEW_MAX_HEIGHT_RATE, containerViewMaxHeightRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_ENABLE_VIEW_SCROLL_IN_CONTAINER, enableContainerViewScrollInContainer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_OUTSIDE_COLOR, outsideColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_OUTSIDE_COLOR_INIT_ALPHA, outsideColorInitAlpha);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_OUTSIDE_COLOR_ALPHA_GRADIENT, outsideColorAlphaGradient);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_CLOSE_ON_TOUCH_OUTSIDE, closeOnTouchOutside);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_FULL_SCREEN_SCROLL_DISMISS, fullScreenScrollDismiss);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_SHOW_LOADING, showLoading);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_CAPSULE_BUTTON_TYPE_WHEN_FLOAT, capsuleButtonTypeWhenFloat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_TOP_RADIUS_WHEN_FLOAT, topRadiusWhenFloat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_SECOND_PAGE_FULL_SCREEN, secondPageJumpFullScreen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_DRAG_UP_WHEN_HALF, dragUpWhenHalState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_DRAG_DOWN_WHEN_HALF, dragDownWhenHalfState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put(KEY_OFFSET_VIEW_WHEN_KEYBOARD_SHOW, offsetViewWhenKeyboardShow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This string can be parsed by convert(JSONObject). It can also be read by
        // convert(SafeBundle) when it is stored under "launchConfig".
        return jsonObject.toString();
    }


    public float getContainerViewMaxHeightRate() {
        return containerViewMaxHeightRate;
    }

    public float getContainerViewInitHeightRate() {
        return containerViewInitHeightRate;
    }

    public boolean getHideStatusBarWhenFloat() {
        return hideStatusBarWhenFloat;
    }

    /**
     * Uses exact float equality with 1. Because the setter clamps anything above 1 to exactly 1,
     * an input of 1.5 reports true, while 0.99 reports false.
     */
    public boolean isContainerViewEnableFullScreen() {
        return containerViewMaxHeightRate == FULL_SCREEN_VIEW_HEIGHT_RATE;
    }

    /**
     * True for every init rate other than exactly 1, including 0 or negative values that the
     * setter lets through.
     */
    public boolean isLaunchWithFloatStyle() {
        return containerViewInitHeightRate != FULL_SCREEN_VIEW_HEIGHT_RATE;
    }

    public boolean getEnableContainerViewScrollInContainer() {
        return enableContainerViewScrollInContainer;
    }

    public int getOutsideColor() {
        return outsideColor;
    }

    public int getOutsideColorInitAlpha() {
        return outsideColorInitAlpha;
    }

    public boolean isOutsideColorAlphaGradient() {
        return outsideColorAlphaGradient;
    }

    public boolean getCloseOnTouchOutside() {
        return closeOnTouchOutside;
    }

    public boolean isFullScreenScrollDismiss() {
        return fullScreenScrollDismiss;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public int getCapsuleButtonTypeWhenFloat() {
        return capsuleButtonTypeWhenFloat;
    }

    public float getTopRadiusWhenFloat() {
        return topRadiusWhenFloat;
    }

    /**
     * Outside float style this is always true, whatever the stored flag says. For example, with
     * init 1 and the flag false the result is true; with init 0.5 and the flag false the result is
     * false.
     */
    public boolean isSecondPageJumpFullScreen() {
        if (isLaunchWithFloatStyle()) {
            return secondPageJumpFullScreen;
        } else {
            return true;
        }
    }

    public boolean isDragUpWhenHalState() {
        return dragUpWhenHalState;
    }

    public boolean isDragDownWhenHalfState() {
        return dragDownWhenHalfState;
    }

    public boolean isOffsetViewWhenKeyboardShow() {
        return offsetViewWhenKeyboardShow;
    }

    public void setHideStatusBarWhenFloat(boolean hideStatusBarWhenFloat) {
        this.hideStatusBarWhenFloat = hideStatusBarWhenFloat;
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    public void setOutsideColorAlphaGradient(boolean alphaGradient) {
        this.outsideColorAlphaGradient = alphaGradient;
    }

    public void setCloseOnTouchOutside(boolean closeOnTouchOutside) {
        this.closeOnTouchOutside = closeOnTouchOutside;
    }

    public void setEnableContainerViewScrollInContainer(boolean enableContainerViewScrollInContainer) {
        this.enableContainerViewScrollInContainer = enableContainerViewScrollInContainer;
    }

    public void setFullScreenScrollDismiss(boolean fullScreenSwipeDismiss) {
        this.fullScreenScrollDismiss = fullScreenSwipeDismiss;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /**
     * Stores any int. Only the CAPSULE_BUTTON_TYPE_WHEN_FLOAT_* values are defined in this class.
     */
    public void setCapsuleButtonTypeWhenFloat(int capsuleButtonTypeWhenFloat) {
        this.capsuleButtonTypeWhenFloat = capsuleButtonTypeWhenFloat;
    }

    /**
     * No range check. Negative or very large radii are stored as given.
     */
    public void setTopRadiusWhenFloat(float topRadiusWhenFloat) {
        this.topRadiusWhenFloat = topRadiusWhenFloat;
    }

    public void setSecondPageJumpFullScreen(boolean secondPageJumpFullScreen) {
        this.secondPageJumpFullScreen = secondPageJumpFullScreen;
    }

    public void setDragUpWhenHalState(boolean dragUpWhenHalState) {
        this.dragUpWhenHalState = dragUpWhenHalState;
    }

    public void setDragDownWhenHalfState(boolean dragDownWhenHalfState) {this.dragDownWhenHalfState = dragDownWhenHalfState;}

    public void setOffsetViewWhenKeyboardShow(boolean offsetViewWhenKeyboardShow) {
        this.offsetViewWhenKeyboardShow = offsetViewWhenKeyboardShow;
    }

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the one the Parcel constructor reads back, so both must change
     * together. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte, 1 or 0, matching the nonzero test on the reading side.
        dest.writeByte((byte) (hideStatusBarWhenFloat ? 1 : 0));
        dest.writeFloat(containerViewInitHeightRate);
        dest.writeFloat(containerViewMaxHeightRate);
        dest.writeByte((byte) (enableContainerViewScrollInContainer ? 1 : 0));
        dest.writeInt(outsideColor);
        dest.writeInt(outsideColorInitAlpha);
        dest.writeByte((byte) (outsideColorAlphaGradient ? 1 : 0));
        dest.writeByte((byte) (closeOnTouchOutside ? 1 : 0));
        dest.writeByte((byte) (fullScreenScrollDismiss ? 1 : 0));
        dest.writeByte((byte) (showLoading ? 1 : 0));
        dest.writeInt(capsuleButtonTypeWhenFloat);
        dest.writeFloat(topRadiusWhenFloat);
        dest.writeByte((byte) (secondPageJumpFullScreen ? 1 : 0));
        dest.writeByte((byte) (dragUpWhenHalState ? 1 : 0));
        dest.writeByte((byte) (dragDownWhenHalfState ? 1 : 0));
        dest.writeByte((byte) (offsetViewWhenKeyboardShow ? 1 :0));
    }
}
