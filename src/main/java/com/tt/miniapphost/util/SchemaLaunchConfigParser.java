package com.tt.miniapphost.util;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.schema.SchemaInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.launch.MiniAppLaunchConfig;

import org.json.JSONObject;

/**
 * Builds a MiniAppLaunchConfig from the schema's "launch_config" custom field. Each method here
 * returns the hotfix proxy's result instead when it reports isSupported.
 */
public class SchemaLaunchConfigParser {
    public static ChangeQuickRedirect changeRedirect;

    /**
     * Returns null only for a null schema. Other hosts, a missing field or a parse failure still
     * give a config, holding defaults plus whatever was set before the failure.
     */
    public static MiniAppLaunchConfig parseLaunchConfig(SchemaInfo schemaInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{schemaInfo}, (Object) null, changeRedirect, true, 79311);
        if (proxy.isSupported) {
            return (MiniAppLaunchConfig) proxy.result;
        } else if (schemaInfo == null) {
            return null;
        } else {
            MiniAppLaunchConfig miniAppLaunchConfig = new MiniAppLaunchConfig();
            if (schemaInfo.getHost() == SchemaInfo.Host.MICROAPP) {
                // Malformed JSON or a non-numeric split rate is caught below, so setters already
                // called stay applied.
                try {
                    String customField = schemaInfo.getCustomField("launch_config");
                    if (customField != null) {
                        JSONObject jSONObject = new JSONObject(customField);
                        Object opt = jSONObject.opt("full_screen_scrol_dismiss");
                        // parseBoolean accepts a JSON true or the string "true" in any case; any
                        // other value leaves full-screen dismiss off.
                        if (opt != null && Boolean.parseBoolean(opt.toString())) {
                            // -16777216 is 0xFF000000, opaque black; alpha 154 of 255 is about
                            // 60%.
                            miniAppLaunchConfig.setOutsideColor(-16777216);
                            miniAppLaunchConfig.setFullScreenScrollDismiss(true);
                            miniAppLaunchConfig.setOutsideColorInitAlpha(154);
                            miniAppLaunchConfig.setOutsideColorAlphaGradient(true);
                        }
                        Object opt2 = jSONObject.opt("show_loading");
                        if (opt2 != null) {
                            miniAppLaunchConfig.setShowLoading(Boolean.parseBoolean(opt2.toString()));
                        }
                        // When the float config is present, the top-level split rate is read only
                        // as its fallback for "rate".
                        JSONObject optJSONObject = jSONObject.optJSONObject("xscreen_config");
                        if (optJSONObject != null) {
                            applyFloatConfig(miniAppLaunchConfig, optJSONObject, jSONObject);
                        } else {
                            Object opt3 = jSONObject.opt("normal_height_split_rate");
                            if (opt3 != null) {
                                // This runs after the full-screen block, so a split rate resets
                                // the outside color and alpha to 0 even with full-screen dismiss
                                // on.
                                miniAppLaunchConfig.setHideStatusBarWhenFloat(true);
                                miniAppLaunchConfig.setContainerViewInitHeightRate(Float.parseFloat(opt3.toString()));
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
     * jSONObject is the xscreen_config object and jSONObject2 the whole launch_config; a null
     * jSONObject leaves the config untouched.
     */
    private static void applyFloatConfig(MiniAppLaunchConfig miniAppLaunchConfig, JSONObject jSONObject, JSONObject jSONObject2) {
        if (!PatchProxy.proxy(new Object[]{miniAppLaunchConfig, jSONObject, jSONObject2}, (Object) null, changeRedirect, true, 79310).isSupported && jSONObject != null) {
            Object opt = jSONObject.opt("rate");
            if (opt != null) {
                miniAppLaunchConfig.setHideStatusBarWhenFloat(true);
                miniAppLaunchConfig.setContainerViewInitHeightRate(Float.parseFloat(opt.toString()));
                miniAppLaunchConfig.setEnableContainerViewScrollInContainer(true);
                miniAppLaunchConfig.setOutsideColor(0);
                miniAppLaunchConfig.setOutsideColorInitAlpha(0);
                miniAppLaunchConfig.setCloseOnTouchOutside(true);
            } else {
                // Fall back to the top-level split rate when the float config has none
                Object opt2 = jSONObject2 != null ? jSONObject2.opt("normal_height_split_rate") : null;
                if (opt2 != null) {
                    miniAppLaunchConfig.setHideStatusBarWhenFloat(true);
                    miniAppLaunchConfig.setContainerViewInitHeightRate(Float.parseFloat(opt2.toString()));
                    miniAppLaunchConfig.setEnableContainerViewScrollInContainer(true);
                    miniAppLaunchConfig.setOutsideColor(0);
                    miniAppLaunchConfig.setOutsideColorInitAlpha(0);
                    miniAppLaunchConfig.setCloseOnTouchOutside(true);
                }
            }
            // Must follow the rate branch. Dimming defaults to on, so unless "dimming" is 0 it
            // replaces the transparent outside color with black at alpha 154.
            if (jSONObject.optInt("dimming", 1) != 0) {
                miniAppLaunchConfig.setOutsideColor(-16777216);
                miniAppLaunchConfig.setOutsideColorInitAlpha(154);
                miniAppLaunchConfig.setOutsideColorAlphaGradient(true);
            }
            float optDouble = (float) jSONObject.optDouble("top_radius", -1.0d);
            // Missing or non-positive radii are ignored; a positive value is doubled, e.g. 8
            // becomes 16.
            if (optDouble > 0.0f) {
                miniAppLaunchConfig.setTopRadiusWhenFloat(optDouble * 2.0f);
            }
            // Missing or non-integer keys give capsule type 2, drag up and down on, and
            // second-page full screen and keyboard offset off.
            miniAppLaunchConfig.setCapsuleButtonTypeWhenFloat(jSONObject.optInt("capsule_button_type", 2));
            boolean z = true;
            miniAppLaunchConfig.setDragUpWhenHalState(jSONObject.optInt("drag_up", 1) != 0);
            miniAppLaunchConfig.setDragDownWhenHalfState(jSONObject.optInt("drag_down", 1) != 0);
            miniAppLaunchConfig.setSecondPageJumpFullScreen(jSONObject.optInt("second_full_screen", 0) != 0);
            if (jSONObject.optInt("offset_view_when_keyboard_show", 0) == 0) {
                z = false;
            }
            miniAppLaunchConfig.setOffsetViewWhenKeyboardShow(z);
        }
    }
}
