/*
 * Holds the look of the engine's UI. A Builder seeds a colour sub-config, a drawable sub-config
 * and a launch-view sub-config, plus four corner sizes, and build() copies them into an immutable
 * instance. One such instance is made when the class loads and is kept in a static field. The
 * static getters read that shared instance, and the colour getters reach one step further into its
 * colour sub-config. The Builder has no setters and the sub-config getters return constants or
 * null, so every value is fixed as written. The one exception is the launch listener, which has a
 * setter.
 */
package com.bytedance.bdp.serviceapi.defaults.ui.model;

import android.graphics.drawable.Drawable;

/**
 * The colours, drawables and corner radii the engine's own UI is drawn with.
 */
public class BdpCustomUiConfig {
    /**
     * Built eagerly at class initialisation, and every static getter below reads it, so it is
     * never null when they run.
     */
    private static final BdpCustomUiConfig sCustomUiConfig = new Builder().build();

    private final BdpCustomColorConfig bdpCustomColorConfig;
    private final BdpCustomDrawableConfig bdpCustomDrawableConfig;
    private final BdpCustomLaunchViewConfig bdpCustomLaunchViewConfig;
    /**
     * With the shipped Builder these hold 4, 0.5, 0 (landscape) and 12 (portrait).
     */
    private final float btnCornerRadius;
    private final float microAppLogoCornerRadiusRatio;
    private final float morePanelLandCornerRadius;
    private final float morePanelPortraitCornerRadius;

    /**
     * Private, so instances come only from Builder.build(). Each field is copied once and all are
     * final, so the instance cannot change afterwards; the launch-view config's listener is the
     * exception.
     */
    private BdpCustomUiConfig(Builder builder) {
        bdpCustomColorConfig = builder.colorConfig;
        bdpCustomDrawableConfig = builder.drawableConfig;
        bdpCustomLaunchViewConfig = builder.launchViewConfig;
        btnCornerRadius = builder.btnCornerRadius;
        microAppLogoCornerRadiusRatio = builder.microAppLogoCornerRadiusRatio;
        morePanelLandCornerRadius = builder.morePanelLandCornerRadius;
        morePanelPortraitCornerRadius = builder.morePanelPortraitCornerRadius;
    }

    /** The configuration the engine's UI uses. */
    public static BdpCustomUiConfig getCustomUiConfig() {
        // Returns the same instance on every call, so a listener set on its launch-view config is
        // seen by every later caller.
        return sCustomUiConfig;
    }

    public BdpCustomColorConfig getBdpCustomColorConfig() {
        return bdpCustomColorConfig;
    }

    public BdpCustomDrawableConfig getBdpCustomDrawableConfig() {
        return bdpCustomDrawableConfig;
    }

    /** Whether the host drops the shared capsule background (and its divider); it keeps it. */
    public boolean isExcludeCapsuleBackground() {
        // Hard-wired to false and reads no field, so changing the answer means changing this
        // method.
        return false;
    }

    public BdpCustomLaunchViewConfig getBdpCustomLaunchViewConfig() {
        return bdpCustomLaunchViewConfig;
    }

    /** The launch loading view's settings: whom to tell when a launch fails on it. */
    public static class BdpCustomLaunchViewConfig {
        /**
         * The only mutable state reachable from the shared config. It is null until
         * setLaunchLoadingListener runs, and it is neither volatile nor synchronized.
         */
        private LaunchLoadingListener launchLoadingListener;

        public LaunchLoadingListener getLaunchLoadingListener() {
            return launchLoadingListener;
        }

        public void setLaunchLoadingListener(LaunchLoadingListener listener) {
            launchLoadingListener = listener;
        }
    }

    public interface LaunchLoadingListener {
        void onLoadingFail(String message);
    }

    /**
     * Static, so it reads the shared instance and returns 4f with the shipped Builder. The next
     * three getters work the same way.
     */
    public static float getBtnCornerRadius() {
        return sCustomUiConfig.btnCornerRadius;
    }

    public static float getMicroAppLogoCornerRadiusRatio() {
        return sCustomUiConfig.microAppLogoCornerRadiusRatio;
    }

    public static float getMorePanelLandCornerRadius() {
        return sCustomUiConfig.morePanelLandCornerRadius;
    }

    public static float getMorePanelPortraitCornerRadius() {
        return sCustomUiConfig.morePanelPortraitCornerRadius;
    }

    public static String getPositiveColor() {
        return sCustomUiConfig.bdpCustomColorConfig.getPositiveColor();
    }

    public static String getPositiveTextColor() {
        return sCustomUiConfig.bdpCustomColorConfig.getPositiveTextColor();
    }

    public static String getNegativeTextColor() {
        return sCustomUiConfig.bdpCustomColorConfig.getNegativeTextColor();
    }

    public static String getPositiveItemNegativeTextColor() {
        return sCustomUiConfig.bdpCustomColorConfig.getPositiveItemNegativeTextColor();
    }

    /**
     * Reuses getPositiveColor, so the video progress colour is #F85959, the same value as the
     * positive colour.
     */
    public static String getVideoProgressColor() {
        return sCustomUiConfig.bdpCustomColorConfig.getPositiveColor();
    }

    /** Colours as "#RRGGBB" strings. */
    public static class BdpCustomColorConfig {
        /**
         * #F85959 is also returned by getRequiredPositiveColor and
         * getPositiveItemNegativeTextColor, and is the PickerStyleConfig default. Changing one may
         * call for changing the others.
         */
        public String getPositiveColor() {
            return "#F85959";
        }

        public String getPositiveTextColor() {
            return "#FFFFFF";
        }

        public String getNegativeColor() {
            return "#F2F2F2";
        }

        public String getNegativeTextColor() {
            return "#222222";
        }

        public String getNegativeCheckboxColor() {
            return "#E8E8E8";
        }

        public String getRequiredPositiveColor() {
            return "#F85959";
        }

        public String getPositiveItemNegativeTextColor() {
            return "#F85959";
        }

        public String getCapsuleIconColor() {
            return "#FFFFFF";
        }

        public String getCapsuleIconBlackColor() {
            return "#000000";
        }
    }

    /** Capsule drawables; null keeps the engine's own. */
    public static class BdpCustomDrawableConfig {
        /**
         * All eleven getters in this class return null as written, so no capsule, close,
         * more-menu, feedback or loading drawable is replaced.
         */
        public Drawable getAppCapsuleDrawable() {
            return null;
        }

        public Drawable getAppCapsuleBlackDrawable() {
            return null;
        }

        public Drawable getAppCloseIconDrawable() {
            return null;
        }

        public Drawable getAppCloseIconBlackDrawable() {
            return null;
        }

        public Drawable getAppMoreMenuDrawable() {
            return null;
        }

        public Drawable getAppMoreMenuBlackDrawable() {
            return null;
        }

        public Drawable getAppFeedbackDrawable() {
            return null;
        }

        public Drawable getAppFeedbackBlackDrawable() {
            return null;
        }

        public Drawable getAppLoadingCapsuleDrawable() {
            return null;
        }

        public Drawable getAppLoadingCloseIconDrawable() {
            return null;
        }

        public Drawable getAppLoadingMoreMenuDrawable() {
            return null;
        }
    }

    /**
     * Has no setters, so every build() yields the defaults below. Each Builder makes its own three
     * sub-config objects.
     */
    public static class Builder {
        private BdpCustomColorConfig colorConfig = new BdpCustomColorConfig();
        private BdpCustomDrawableConfig drawableConfig = new BdpCustomDrawableConfig();
        private BdpCustomLaunchViewConfig launchViewConfig = new BdpCustomLaunchViewConfig();
        private float btnCornerRadius = 4f;
        private float microAppLogoCornerRadiusRatio = 0.5f;
        private float morePanelLandCornerRadius = 0f;
        private float morePanelPortraitCornerRadius = 12f;

        /**
         * Each call makes a fresh config that shares this Builder's sub-config objects. Two builds
         * from one Builder therefore share one launch-view config and its listener.
         */
        public BdpCustomUiConfig build() {
            return new BdpCustomUiConfig(this);
        }
    }
}
