/*
 * Builds a MiniAppLaunchConfig from the launch_config JSON carried in a schema's custom field,
 * covering full-screen scroll dismissal, the loading flag and half-screen float layout.
 * parseLaunchConfig parses the JSON and, when xscreen_config is present, hands it to
 * applyFloatConfig. Without xscreen_config, a top-level normal_height_split_rate sets the same
 * half-screen values directly. Steps run in order, so later ones can overwrite the outside color
 * and alpha set earlier.
 */
package com.tt.miniapphost.util;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.launch.MiniAppLaunchConfig;

import org.json.JSONObject;

public class SchemaLaunchConfigParser {
    public static ChangeQuickRedirect changeRedirect;

    public static MiniAppLaunchConfig parseLaunchConfig(SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{schemaInfo}, (Object) null, changeRedirect, true, 79311);
        if (proxy.isSupported) {
            return (MiniAppLaunchConfig) proxy.result;
        } else if (schemaInfo == null) {
            return null;
        } else {
            MiniAppLaunchConfig miniAppLaunchConfig = new MiniAppLaunchConfig();
            if (schemaInfo.getHost() == SchemaInfo.Host.MICROAPP) {
                // Invalid JSON or a non-numeric rate throws into the catch below, which logs under
                // SchemaUtil. Settings applied before the throw remain in the returned config.
                try {
                    String customField = schemaInfo.getCustomField("launch_config");
                    if (customField != null) {
                        JSONObject launchConfig = new JSONObject(customField);
                        Object fullScreenScrollDismiss = launchConfig.opt("full_screen_scrol_dismiss");
                        // Boolean.parseBoolean accepts only "true" in any letter case, so JSON
                        // true or "TRUE" enables this but 1 does not. The color -16777216 is
                        // opaque black (0xFF000000), and the initial alpha is 154 of 255, about
                        // 60%.
                        if (fullScreenScrollDismiss != null && Boolean.parseBoolean(fullScreenScrollDismiss.toString())) {
                            miniAppLaunchConfig.setOutsideColor(-16777216);
                            miniAppLaunchConfig.setFullScreenScrollDismiss(true);
                            miniAppLaunchConfig.setOutsideColorInitAlpha(154);
                            miniAppLaunchConfig.setOutsideColorAlphaGradient(true);
                        }
                        Object showLoading = launchConfig.opt("show_loading");
                        if (showLoading != null) {
                            miniAppLaunchConfig.setShowLoading(Boolean.parseBoolean(showLoading.toString()));
                        }
                        JSONObject xscreenConfig = launchConfig.optJSONObject("xscreen_config");
                        if (xscreenConfig != null) {
                            applyFloatConfig(miniAppLaunchConfig, xscreenConfig, launchConfig);
                        } else {
                            // With a value of "0.7", the status bar is hidden in float and the
                            // container starts at a 0.7 height rate. The outside becomes
                            // transparent, overwriting the black set above if scroll dismissal was
                            // enabled.
                            Object splitRate = launchConfig.opt("normal_height_split_rate");
                            if (splitRate != null) {
                                miniAppLaunchConfig.setHideStatusBarWhenFloat(true);
                                miniAppLaunchConfig.setContainerViewInitHeightRate(Float.parseFloat(splitRate.toString()));
                                miniAppLaunchConfig.setEnableContainerViewScrollInContainer(true);
                                miniAppLaunchConfig.setOutsideColor(0);
                                miniAppLaunchConfig.setOutsideColorInitAlpha(0);
                                miniAppLaunchConfig.setCloseOnTouchOutside(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    BdpLogger.e("SchemaUtil", e.getMessage());
                }
            }
            return miniAppLaunchConfig;
        }
    }

    /**
     * floatConfig is the xscreen_config object and launchConfig the whole launch_config; a null
     * floatConfig leaves the config untouched.
     */
    private static void applyFloatConfig(MiniAppLaunchConfig miniAppLaunchConfig, JSONObject floatConfig, JSONObject launchConfig) {
        if (!PatchProxy.proxy(new Object[]{miniAppLaunchConfig, floatConfig, launchConfig}, (Object) null, changeRedirect, true, 79310).isSupported && floatConfig != null) {
            // A rate in xscreen_config wins over the top-level normal_height_split_rate; both
            // paths set the same six values.
            Object rate = floatConfig.opt("rate");
            if (rate != null) {
                miniAppLaunchConfig.setHideStatusBarWhenFloat(true);
                miniAppLaunchConfig.setContainerViewInitHeightRate(Float.parseFloat(rate.toString()));
                miniAppLaunchConfig.setEnableContainerViewScrollInContainer(true);
                miniAppLaunchConfig.setOutsideColor(0);
                miniAppLaunchConfig.setOutsideColorInitAlpha(0);
                miniAppLaunchConfig.setCloseOnTouchOutside(true);
            } else {
                // Fall back to the top-level split rate when the float config has none
                Object splitRate = launchConfig != null ? launchConfig.opt("normal_height_split_rate") : null;
                if (splitRate != null) {
                    miniAppLaunchConfig.setHideStatusBarWhenFloat(true);
                    miniAppLaunchConfig.setContainerViewInitHeightRate(Float.parseFloat(splitRate.toString()));
                    miniAppLaunchConfig.setEnableContainerViewScrollInContainer(true);
                    miniAppLaunchConfig.setOutsideColor(0);
                    miniAppLaunchConfig.setOutsideColorInitAlpha(0);
                    miniAppLaunchConfig.setCloseOnTouchOutside(true);
                }
            }
            // Dimming is on unless dimming is explicitly 0, and it reapplies the black outside at
            // alpha 154 over the transparent color just set.
            if (floatConfig.optInt("dimming", 1) != 0) {
                miniAppLaunchConfig.setOutsideColor(-16777216);
                miniAppLaunchConfig.setOutsideColorInitAlpha(154);
                miniAppLaunchConfig.setOutsideColorAlphaGradient(true);
            }
            // -1 marks an absent radius; a positive value is doubled, so 8 becomes 16.
            float topRadius = (float) floatConfig.optDouble("top_radius", -1.0d);
            if (topRadius > 0.0f) {
                miniAppLaunchConfig.setTopRadiusWhenFloat(topRadius * 2.0f);
            }
            // Defaults are capsule type 2 and drag up and drag down enabled, with second-page full
            // screen and keyboard offset disabled; any nonzero int turns a flag on.
            miniAppLaunchConfig.setCapsuleButtonTypeWhenFloat(floatConfig.optInt("capsule_button_type", 2));
            boolean offsetViewWhenKeyboardShow = true;
            miniAppLaunchConfig.setDragUpWhenHalState(floatConfig.optInt("drag_up", 1) != 0);
            miniAppLaunchConfig.setDragDownWhenHalfState(floatConfig.optInt("drag_down", 1) != 0);
            miniAppLaunchConfig.setSecondPageJumpFullScreen(floatConfig.optInt("second_full_screen", 0) != 0);
            if (floatConfig.optInt("offset_view_when_keyboard_show", 0) == 0) {
                offsetViewWhenKeyboardShow = false;
            }
            miniAppLaunchConfig.setOffsetViewWhenKeyboardShow(offsetViewWhenKeyboardShow);
        }
    }
}
