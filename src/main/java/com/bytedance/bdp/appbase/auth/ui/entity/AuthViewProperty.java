/*
 * Holds the data needed to draw an authorization card, whether it is shown in a dialog or
 * embedded: texts, icon URL, privacy policy settings, the permission list, style, card type and a
 * permission id. Instances come only from Builder.build, because the constructor is private. build
 * requires a permission list and fills every unset text and the icon from the context's app info
 * or string resources. The resulting fields are public and mutable, and the privacy config and
 * style pass through untouched and may be null.
 */
package com.bytedance.bdp.appbase.auth.ui.entity;

import android.content.Context;
import android.content.res.Resources;

import com.bytedance.bdp.appbase.auth.R;
import com.bytedance.bdp.appbase.context.BdpAppContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 授权界面（包含弹窗和嵌入）的属性，创建授权界面所必需的数据
 */
public class AuthViewProperty {

    public int authViewType; //该授权卡片的类型

    public String authTitleText; // 弹窗标题的文案

    public String authSubTitleText; // 授权信息前提示的文案，默认为"申请使用你的权限:"

    public String appIconURL; // app图标的URL

    public String allowText; // 授权按钮的文案

    public String cancelText; // 拒绝按钮的文案

    public String rememberChoiceText; // "始终保持选择"复选框的默认文案

    public PrivacyPolicyConfig privacyPolicyConfig; //隐私条款的配置，包括自定义后缀，自定义文案

    public List<PermissionInfoEntity> permissionInfo; // 授权信息列表

    public AuthViewStyle style; //一些样式的配置（颜色，圆角等）

    /**
     * This is boxed so it can be null; build passes it through without any check.
     */
    public Integer permissionId;

    //是否首次使用在授权弹窗前就展示隐私政策
    public boolean prePosePrivacyProtocol = false;

    /**
     * @param authViewType 授权卡片类型
     * @param authTitleText 弹窗标题的文案
     * @param authSubTitleText 授权信息前提示的文案,例如提示文案"申请使用你的权限:"
     * @param appIconURL app图标的URL
     * @param allowText 授权按钮的文案
     * @param cancelText 拒绝按钮的文案
     * @param rememberChoiceText "始终保持选择"复选框的默认文案
     * @param privacyPolicyConfig 隐私条款的配置，包括自定义后缀，自定义文案
     * @param permissionInfo 授权信息列表
     * @param style 授权界面样式
     * @param permissionId 权限id
     * @param prePosePrivacyProtocol 是否首次使用在授权弹窗前就展示隐私政策
     */
    private AuthViewProperty(int authViewType,
                             String authTitleText,
                             String authSubTitleText,
                             String appIconURL,
                             String allowText,
                             String cancelText,
                             String rememberChoiceText,
                             PrivacyPolicyConfig privacyPolicyConfig,
                             List<PermissionInfoEntity> permissionInfo,
                             AuthViewStyle style,
                              Integer permissionId,
                             boolean prePosePrivacyProtocol) {
        // Stores each argument as given. The permission list, config and style are kept by
        // reference, not copied.
        this.authViewType = authViewType;
        this.authTitleText = authTitleText;
        this.authSubTitleText = authSubTitleText;
        this.appIconURL = appIconURL;
        this.allowText = allowText;
        this.cancelText = cancelText;
        this.rememberChoiceText = rememberChoiceText;
        this.privacyPolicyConfig = privacyPolicyConfig;
        this.permissionInfo = permissionInfo;
        this.style = style;
        this.permissionId = permissionId;
        this.prePosePrivacyProtocol = prePosePrivacyProtocol;
    }


    /**
     * 隐私条款的配置
     */
    public static final class PrivacyPolicyConfig {
        /**
         * Any of these three may be null; nothing here checks them.
         */
        public String appName;           // app的名字
        public String privacyPolicySuffix; // 隐私条款的后缀
        public String customerText; // 自定义隐私条款文案

        /**
         *
         * @param appName 隐私条款中的app的名字
         * @param privacyPolicySuffix 隐私条款中的后缀名
         * @param customerText 自定义隐私条款文案
         */
        public PrivacyPolicyConfig(String appName, String privacyPolicySuffix, String customerText) {
            this.appName = appName;
            this.privacyPolicySuffix = privacyPolicySuffix;
            this.customerText = customerText;
        }
    }

    /**
     * 使用该类构造一个授权视图属性
     */
    public final static class Builder {

        /**
         * Every text field starts as null. build treats null as unset and replaces it with a
         * default, so passing null to a setter brings the default back.
         */
        private String authTitleText;

        private String authSubTitleText;

        private String appIconURL;

        private String allowText;

        private String cancelText;

        private String rememberChoiceText;

        private PrivacyPolicyConfig privacyPolicyConfig;

        private AuthViewStyle style;

        private List<PermissionInfoEntity> permissionInfo;

        /**
         * Defaults to false, which matches the field default on AuthViewProperty.
         */
        private boolean prePosePrivacyProtocol = false;


        /**
         * 是否需要首次使用就拉起隐私政策
         * @param prePosePrivacyProtocol 是=true,否=false
         * @return Builder对象
         */
        public final Builder prePosePrivacyProtocol(boolean prePosePrivacyProtocol) {
            this.prePosePrivacyProtocol = prePosePrivacyProtocol;
            return this;
        }

        /**
         * 授权按钮的文案
         * @param allowText 授权按钮的文案
         * @return Builder对象
         */
        public final Builder setAllowText(String allowText) {
            this.allowText = allowText;
            return this;
        }

        /**
         * APP图标的URL
         * @param appIconURL APP图标的URL
         * @return Builder对象
         */
        public final Builder setAppIconURL(String appIconURL) {
            this.appIconURL = appIconURL;
            return this;
        }

        /**
         * 授权信息前提示文案
         * @param authSubTitleText 授权信息前提示文案
         * @return Builder对象
         */
        public final Builder setAuthSubTitleText(String authSubTitleText) {
            this.authSubTitleText = authSubTitleText;
            return this;
        }


        /**
         * 授权的标题，非必传，不填写则使用应用名
         * @param authTitleText 授权标题文案
         * @return Builder对象
         */
        public final Builder setAuthTitleText(String authTitleText) {
            this.authTitleText = authTitleText;
            return this;
        }

        /**
         * 拒绝按钮的文案
         * @param cancelText 拒绝按钮上的文本例如”拒绝“
         * @return Builder对象
         */
        public final Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }


        /**
         * 授权信息列表，必传
         * @param permissionInfo 授权信息列表
         * @return Builder对象
         */
        public final Builder setPermissionInfo(List<PermissionInfoEntity> permissionInfo) {
            // A null list here makes build throw, while an empty list passes the check.
            this.permissionInfo = permissionInfo;
            return this;
        }

        /**
         * 隐私条款的文案配置
         * @param privacyPolicyConfig 隐私条款文案配置
         * @return Builder对象
         */
        public final Builder setPrivacyPolicyConfig(PrivacyPolicyConfig privacyPolicyConfig) {
            // Stays null when not set; build supplies no default config.
            this.privacyPolicyConfig = privacyPolicyConfig;
            return this;
        }

        /**
         * 始终保持选择的复选框文案
         * @param rememberChoiceText 例如”始终保持选择“
         * @return Builder对象
         */
        public final Builder setRememberChoiceText(String rememberChoiceText) {
            this.rememberChoiceText = rememberChoiceText;
            return this;
        }

        /**
         * 授权样式的配置
         * @param style 授权样式
         * @return Builder对象
         */
        public final Builder setStyle(AuthViewStyle style) {
            // Stays null when not set; build creates no default style, so the property's style
            // field is then null.
            this.style = style;
            return this;
        }

        /**
         * 构建AuthViewProperty 对象，未设置的文案使用默认值
         * @param bdpAppContext app上下文
         * @param authViewType 授权卡片类型
         * @param permissionId 权限id
         * @return 构建的AuthViewProperty 对象
         */
        public final AuthViewProperty build(BdpAppContext bdpAppContext, @AuthViewType int authViewType, Integer permissionId) {
            // permissionInfo is the only required input. A missing list fails with a plain
            // RuntimeException before the context is touched.
            if (this.permissionInfo == null) {
                throw new RuntimeException("required param permissionInfo is null");
            }
            Context appContext = bdpAppContext.getApplicationContext();
            // Defaults are written back into the builder's own fields. A second build from the
            // same builder therefore reuses the first call's values, even when it is given a
            // different context.
            if (this.authTitleText == null) {
                // The title and icon defaults both come from bdpAppContext.getAppInfo(), so an
                // unset title becomes the app name.
                this.authTitleText = bdpAppContext.getAppInfo().getAppName();
            }
            if (this.appIconURL == null) {
                this.appIconURL = bdpAppContext.getAppInfo().getIcon();
            }
            Resources resources = appContext.getResources();
            if (authSubTitleText == null) {
                // The default subtitle is a leading space, then the request text, then the colon
                // text. For example, with the strings "A" and ":" the result is " A:".
                this.authSubTitleText = " " + resources.getString(R.string.bdp_auth_request_your_permission) + resources.getString(R.string.bdp_auth_colon);
            }
            // The button and checkbox texts fall back to string resources read through the
            // application context's Resources.
            if (this.allowText == null) {
                this.allowText = resources.getString(R.string.bdp_auth_ok);
            }
            if (this.cancelText == null) {
                this.cancelText = resources.getString(R.string.bdp_auth_cancel);
            }
            if (this.rememberChoiceText == null) {
                this.rememberChoiceText = resources.getString(R.string.bdp_auth_always_keep_choice);
            }

            // authViewType and permissionId come from the build arguments rather than the builder,
            // so one builder can produce cards of different types.
            return new AuthViewProperty(authViewType,
                    this.authTitleText,
                    this.authSubTitleText,
                    this.appIconURL,
                    this.allowText,
                    this.cancelText,
                    this.rememberChoiceText,
                    this.privacyPolicyConfig,
                    this.permissionInfo,
                    this.style, permissionId, this.prePosePrivacyProtocol);

        }
    }


    /**
     * SOURCE retention drops this annotation at compile time, and it lists no allowed values, so
     * it only marks the parameter. The numbers in its Javadoc match
     * PermissionConstant.AuthViewType.
     */
    @Retention(RetentionPolicy.SOURCE)
    /**
     * 该标记表示为授权卡片类型：
     * 1. TYPE_NORMAL 表示基础的授权卡片
     * 2. TYPE_PHONE_NUM 标识手机号授权卡片
     * 3. TYPE_USER_INFO 标识用户对象授权卡片
     * 4. TYPE_SUBSCRIBE_MSG 标识订阅消息卡片
     * 5. TYPE_MULTI 标识组合授权卡片
     * 7. TYPE_GENERAL_INFO 标识通用信息授权卡片
     */
    public @interface AuthViewType {
    }


}
