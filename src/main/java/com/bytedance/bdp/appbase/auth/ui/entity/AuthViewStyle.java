/*
 * Bundles the visual settings for authorization views into three parts: colors, corner radii and
 * layout values, each with its own Builder. Color.Builder supplies a default for every field and
 * treats -1 as unset. CornerRadius.Builder leaves unset values at 0, and Layout.Builder defaults
 * only the padding, to an empty Rect. The outer constructor stores the three parts as given, and
 * background shades are read through getBlackColor, which clamps a 1-based level to the stored
 * array.
 */
package com.bytedance.bdp.appbase.auth.ui.entity;

import android.graphics.Rect;

import com.bytedance.bdp.bdpbase.util.UIUtils;

/**
 * 授权界面的一些样式定义
 */
public class AuthViewStyle {
    public Color color; // 授权相关界面的颜色，包括背景按钮等
    public CornerRadius cornerRadius; // 授权相关界面的圆角
    public Layout layout; // 授权相关界面的Layout样式

    /**
     * 授权界面的颜色配置
     */
    public static class Color {
        //前景按钮
        public int positiveTextColor;
        public int positiveBackgroundColor;

        //背景按钮
        public int negativeTextColor;
        public int negativeBackgroundColor;

        public int positiveColor; // 正面的颜色，一般作用于用户协议的高亮文字以及单选框
        public int requiredCheckBoxColor; //必选框的颜色
        public int negativeCheckBoxColor; //可选框的颜色
        public int transparentColor; //透明颜色
        /**
         * This field is private, so callers read shades only through getBlackColor. The array
         * reference passed in is stored, not copied.
         */
        private int[] blackColorArray; //背景颜色，默认区分为8种颜色

        /**
         * Maps a 1-based level to an array index and clamps both ends. With the default eight
         * entries, level 0 or -5 reads index 0, level 3 reads index 2, and level 20 reads index 7.
         */
        public int getBlackColor(int level) {
            if (level < 1) {
                level = 1;
            }
            // A null array throws NullPointerException. An empty array gives index -1, which
            // throws ArrayIndexOutOfBoundsException.
            return blackColorArray[(level > blackColorArray.length ? blackColorArray.length: level) - 1];
        }

        /**
         *
         * @param negativeTextColor 背景按钮上的字体颜色
         * @param negativeBackgroundColor 背景按钮上的背景颜色
         * @param positiveTextColor 前景按钮上的字体颜色
         * @param positiveBackgroundColor 前景按钮上的背景颜色
         * @param positiveColor 正向颜色，主要作为用户授权协议以及复选框的颜色
         * @param requiredCheckBoxColor 必填的复选框颜色
         * @param negativeCheckBoxColor 可选择的复选框颜色
         * @param transparentColor 透明色
         * @param blackColorArray 弹窗背景色数组
         */
        public Color(
                int negativeTextColor,
                int negativeBackgroundColor,
                int positiveTextColor,
                int positiveBackgroundColor,
                int positiveColor,
                int requiredCheckBoxColor,
                int negativeCheckBoxColor,
                int transparentColor,
                int[] blackColorArray) {
            this.negativeTextColor = negativeTextColor;
            this.negativeBackgroundColor = negativeBackgroundColor;
            this.positiveTextColor = positiveTextColor;
            this.positiveBackgroundColor = positiveBackgroundColor;
            this.positiveColor = positiveColor;
            this.requiredCheckBoxColor = requiredCheckBoxColor;
            this.negativeCheckBoxColor = negativeCheckBoxColor;
            this.transparentColor = transparentColor;
            this.blackColorArray = blackColorArray;
        }


        public static class Builder {
            /**
             * -1 marks an unset color. Android color ints pack ARGB, so -1 is also 0xFFFFFFFF.
             * Setting exactly that value is therefore indistinguishable from not setting it, and
             * build replaces it with the default.
             */
            private int positiveTextColor = -1;
            private int positiveBackgroundColor = -1;

            private int negativeTextColor = -1;
            private int negativeBackgroundColor = -1;

            private int positiveColor = -1;
            private int requiredCheckBoxColor = -1;
            private int negativeCheckBoxColor = -1;
            private int transparentColor = -1;
            /**
             * Null means unset, and build then supplies an eight-entry default array.
             */
            private int[] blackColorArray;

            public Builder setNegativeTextColor(int negativeTextColor) {
                this.negativeTextColor = negativeTextColor;
                return this;
            }

            public Builder setNegativeBackgroundColor(int negativeBackgroundColor) {
                this.negativeBackgroundColor = negativeBackgroundColor;
                return this;
            }

            public Builder setPositiveTextColor(int positiveTextColor) {
                this.positiveTextColor = positiveTextColor;
                return this;
            }

            public Builder setPositiveBackgroundColor(int positiveBackgroundColor) {
                this.positiveBackgroundColor = positiveBackgroundColor;
                return this;
            }


            public Builder setPositiveColor(int positiveColor) {
                this.positiveColor = positiveColor;
                return this;
            }

            public Builder setRequiredCheckBoxColor(int requiredCheckBoxColor) {
                this.requiredCheckBoxColor = requiredCheckBoxColor;
                return this;
            }

            public Builder setNegativeCheckBoxColor(int negativeCheckBoxColor) {
                this.negativeCheckBoxColor = negativeCheckBoxColor;
                return this;
            }

            public Builder setTransparentColor(int transparentColor) {
                this.transparentColor = transparentColor;
                return this;
            }

            /**
             * Stores the caller's array reference, so later changes to that array show up through
             * getBlackColor.
             */
            public Builder setBlackColorArray(int[] blackColorArray) {
                this.blackColorArray = blackColorArray;
                return this;
            }


            /**
             * 构建一个颜色对象，未设置的颜色使用默认值
             * @return 颜色对象
             */
            public Color build() {

                // Each default passes the same string as both arguments of UIUtils.parseColor. The
                // result is written back into the builder, so later builds from it reuse the
                // value.
                if (this.positiveTextColor == -1) {
                    this.positiveTextColor = UIUtils.parseColor("#FFFFFFFF", "#FFFFFFFF");
                }
                if (this.positiveBackgroundColor == -1) {
                    // The positive background, positive color and required checkbox defaults share
                    // one string, so they match unless they are set separately.
                    this.positiveBackgroundColor = UIUtils.parseColor("#3C88FF", "#3C88FF");
                }
                if (this.negativeTextColor == -1) {
                    this.negativeTextColor = UIUtils.parseColor("#FFFFFFFF", "#FFFFFFFF");
                }

                if (this.negativeBackgroundColor == -1) {
                    // This default uses the same string as the last entry of the default shade
                    // array.
                    this.negativeBackgroundColor = UIUtils.parseColor("#0A000000", "#0A000000");
                }
                if (this.positiveColor == -1) {
                    this.positiveColor = UIUtils.parseColor("#3C88FF", "#3C88FF");
                }

                if (this.requiredCheckBoxColor == -1) {
                    this.requiredCheckBoxColor = UIUtils.parseColor("#3C88FF", "#3C88FF");
                }
                if (this.negativeCheckBoxColor == -1) {
                    this.negativeCheckBoxColor = UIUtils.parseColor("#FFFFFFFF", "#FFFFFFFF");
                }
                if (this.transparentColor == -1) {
                    this.transparentColor = UIUtils.parseColor("#00000000", "#00000000");
                }
                if (this.blackColorArray == null){
                    // The default array has eight shades, so getBlackColor accepts levels 1
                    // through 8 without clamping.
                    blackColorArray = new int[]{
                        UIUtils.parseColor("#FF000000", "#FF000000"),
                        UIUtils.parseColor("#CD000000", "#CD000000"),
                        UIUtils.parseColor("#9A000000", "#9A000000"),
                        UIUtils.parseColor("#68000000", "#68000000"),
                        UIUtils.parseColor("#34000000", "#34000000"),
                        UIUtils.parseColor("#0c000000", "#0c000000"),
                        UIUtils.parseColor("#14000000", "#14000000"),
                        UIUtils.parseColor("#0A000000", "#0A000000")
                    };

                }

                // The argument order follows the constructor, which lists the negative colors
                // before the positive ones, unlike the builder's field order.
                return new Color(
                        this.negativeTextColor,
                        this.negativeBackgroundColor,
                        this.positiveTextColor,
                        this.positiveBackgroundColor,
                        this.positiveColor,
                        this.requiredCheckBoxColor,
                        this.negativeCheckBoxColor,
                        this.transparentColor,
                        this.blackColorArray
                );
            }
        }
    }

    /**
     * 圆角的配置
     */
    public static class CornerRadius {

        // 图标的圆角
        public float appLogoCornerRadiusRatio;

        // 头像的圆角
        public float avatarCornerRadiusRatio;

        //按钮的圆角
        public float buttonCornerRadius;

        /**
         * 圆角数值设置
         * @param appLogoCornerRadiusRatio 图标的圆角
         * @param avatarCornerRadiusRatio 头像的圆角
         * @param buttonCornerRadius 按钮的圆角
         */
        public CornerRadius(
                float appLogoCornerRadiusRatio,
                float avatarCornerRadiusRatio,
                float buttonCornerRadius) {
            this.appLogoCornerRadiusRatio = appLogoCornerRadiusRatio;
            this.avatarCornerRadiusRatio = avatarCornerRadiusRatio;
            this.buttonCornerRadius = buttonCornerRadius;
        }

        /**
         * Uses exact float equality, so only a ratio of exactly 0.5F counts as oval; a computed
         * value such as 0.49999F does not.
         */
        public boolean isRatioOval(float ratio) {
            return ratio == 0.5F;
        }

        /**
         * There are no defaults here: any radius that is not set stays 0.0F.
         */
        public static class Builder {
            private float appLogoCornerRadiusRatio;
            private float avatarCornerRadiusRatio;
            private float buttonCornerRadius;

            public Builder setAppLogoCornerRadiusRatio(float appLogoCornerRadiusRatio) {
                this.appLogoCornerRadiusRatio = appLogoCornerRadiusRatio;
                return this;
            }

            public Builder setAvatarCornerRadiusRatio(float avatarCornerRadiusRatio) {
                this.avatarCornerRadiusRatio = avatarCornerRadiusRatio;
                return this;
            }

            public Builder setButtonCornerRadius(float buttonCornerRadius) {
                this.buttonCornerRadius = buttonCornerRadius;
                return this;
            }

            public CornerRadius build() {
                return new CornerRadius(
                        this.appLogoCornerRadiusRatio,
                        this.avatarCornerRadiusRatio,
                        this.buttonCornerRadius
                );
            }
        }
    }

    /**
     * 授权界面的布局定义
     */
    public static class Layout {
        public int bottomLayoutVisibility; // 底部layout的显隐状态
        public int userPrivacyTipVisibility; // 隐私政策的显隐状态
        public Rect contentPadding; // 内容的上下左右空隙

        /**
         *
         * @param bottomLayoutVisibility 底部布局的显隐状态
         * @param userPrivacyTipVisibility 隐私协议的显隐状态
         * @param contentPadding 内容的padding，这里内容包括提示语和授权列表
         */
        public Layout(int bottomLayoutVisibility,
                      int userPrivacyTipVisibility,
                      Rect contentPadding) {
            this.bottomLayoutVisibility = bottomLayoutVisibility;
            this.userPrivacyTipVisibility = userPrivacyTipVisibility;
            this.contentPadding = contentPadding;
        }

        /**
         * Visibility values that are not set stay 0. The builder does not check them against any
         * set of allowed values.
         */
        public static class Builder {
            private int bottomLayoutVisibility;
            private int userPrivacyTipVisibility;
            private Rect contentPadding;

            public Builder setBottomLayoutVisibility(int bottomLayoutVisibility) {
                this.bottomLayoutVisibility = bottomLayoutVisibility;
                return this;
            }

            /**
             * This setter's name has an extra "s" but it writes userPrivacyTipVisibility.
             */
            public Builder setUserPrivacyTipsVisibility(int userPrivacyTipVisibility) {
                this.userPrivacyTipVisibility = userPrivacyTipVisibility;
                return this;
            }

            public Builder setContentPadding(Rect contentPadding) {
                this.contentPadding = contentPadding;
                return this;
            }

            public Layout build() {
                // An unset padding becomes an all-zero Rect, which is kept in the builder. Every
                // later build from the same builder hands out that same Rect object.
                if (this.contentPadding == null) {
                    this.contentPadding = new Rect(0, 0, 0, 0);
                }
                return new Layout(
                        this.bottomLayoutVisibility,
                        this.userPrivacyTipVisibility,
                        this.contentPadding
                );

            }
        }

    }

    /**
     * Stores the three parts by reference. None is required, so readers must handle a null color,
     * cornerRadius or layout.
     */
    public AuthViewStyle(Color color, CornerRadius cornerRadius, Layout layout) {
        this.color = color;
        this.cornerRadius = cornerRadius;
        this.layout = layout;
    }

}
