/*
 * Persists per-app subscribe-message state in one key-value store named from the app id, fetched
 * again on every call through KVUtil with the host application context. Each template id owns keys
 * made of "switch_", "title_" or "template_" plus the id, while shared keys hold the current user,
 * the main switch, the no-ask template set, the total limit and the last subscription update time.
 * Writes use apply, one edit per value, and reads fall back to defaults when a key is absent: true
 * for switches, empty strings, zero for the time. Auth prompt configs are stored as JSON text
 * under one of three keys chosen from the template and subscribe types.
 */
package com.tt.miniapp.subscribe.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;
import com.tt.miniapp.mmkv.KVUtil;
import com.tt.miniapphost.util.EventParamsBuilder;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * The cache of user subscribe data.
 * Cache are stored in the way of sharedPreference.
 */
public class SubscribeMsgCache {

    /**
     * Equals 7200; nothing in this class compares against it.
     */
    public static final long UPDATE_SUBSCRIPTION_INTERVAL = 2 * 3600;
    private static final String KEY_USER = "user";
    private static final String KEY_MAIN_SWITCH = "switch_main";
    private static final String KEY_NO_ASK_TEMPLATES = "no_ask_templates";
    private static final String KEY_SUBSCRIPTION_LAST_UPDATE_TIME = "subscription_last_update_time";
    private String appId;

    public SubscribeMsgCache(String appId) {
        this.appId = appId;
    }

    /**
     * Store name per app, for example app id abc gives Subscribe_Message_abc, keeping each mini
     * app's records apart.
     */
    public static String getSpName(String appId) {
        return "Subscribe_Message_" + appId;
    }

    private SharedPreferences getSharedPreference() {
        Context context = BdpManager.getInst()
                .getService(BdpContextService.class)
                .getHostApplication();
        return KVUtil.getSharedPreferences(context, getSpName(appId));
    }

    private String getTemplateKey(String templateId) {
        return "template_" + templateId;
    }

    public void recordCurrentUser(String user) {
        getSharedPreference().edit().putString(KEY_USER, user).apply();
    }

    public void recordMainSwitch(boolean mainSwitch) {
        getSharedPreference().edit().putBoolean(KEY_MAIN_SWITCH, mainSwitch).apply();
    }

    public void updateSubscriptionUpdateTime() {
        // Stores wall-clock milliseconds, which getSubscriptionLastUpdateTime returns, or 0 if
        // never recorded.
        getSharedPreference().edit().putLong(KEY_SUBSCRIPTION_LAST_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    public void saveTotalLimit(TemplateMsgLimitInfo limitInfo) {
        if (limitInfo == null) {
            return;
        }
        // The total limit sits under the key template_total_limit as the info's toString text,
        // which getSavedTotalLimit parses back through EventParamsBuilder.
        getSharedPreference().edit().putString(getTemplateKey("total_limit"), limitInfo.toString()).apply();
    }

    public void saveTemplateMsgInfo(TemplateMsgInfo templateMsgInfo) {
        if (templateMsgInfo == null) {
            return;
        }
        getSharedPreference().edit().putString(getTemplateKey(templateMsgInfo.getId()), templateMsgInfo.toString()).apply();
    }

    public TemplateMsgLimitInfo getSavedTotalLimit() {
        String savedTotal = getSharedPreference().getString(getTemplateKey("total_limit"), "");
        // Empty means never saved and "{}" means an empty object was stored; both give null rather
        // than an empty info.
        if (TextUtils.isEmpty(savedTotal) || TextUtils.equals("{}", savedTotal)) {
            return null;
        }
        return new TemplateMsgLimitInfo(new EventParamsBuilder(savedTotal).build());
    }

    public TemplateMsgInfo getSavedTemplateMsgInfo(String templateId) {
        String saved = getSharedPreference().getString(getTemplateKey(templateId), "");
        // Unlike the total limit, "{}" is not filtered here, so it still builds a TemplateMsgInfo.
        return TextUtils.isEmpty(saved) ? null : new TemplateMsgInfo(templateId, new EventParamsBuilder(saved).build());
    }

    /**
     * Check if the app is authorized to send template msgs.
     */
    public boolean isMainSwitchOn() {
        // An absent key defaults to on, so an app with no recorded choice counts as authorized;
        // hasMainSwitch tells a stored value from this default.
        return getSharedPreference().getBoolean(KEY_MAIN_SWITCH, true);
    }

    public boolean hasMainSwitch() {
        return getSharedPreference().contains(KEY_MAIN_SWITCH);
    }

    public String getRecordUser() {
        return getSharedPreference().getString(KEY_USER, "");
    }

    /**
     * @return template's title, if has been modified locally, then return the modified title
     * otherwise, return empty string.
     */
    public String getTemplateMsgTitle(String templateId) {
        return getSharedPreference().getString("title_" + templateId, "");
    }

    public boolean isTemplateMsgSwitchOn(String templateId) {
        // Templates without a recorded choice count as switched on.
        return getSharedPreference().getBoolean("switch_" + templateId, true);
    }

    public void recordTemplateMsgSwitch(String templateId, boolean on) {
        getSharedPreference().edit().putBoolean("switch_" + templateId, on).apply();
    }

    public void recordNoAskTemplates(String templateId, boolean accept, String title) {
        SharedPreferences sp = getSharedPreference();
        // The main switch is written only when absent, so a stored off value is kept while a first
        // no-ask choice turns the app on.
        if (!hasMainSwitch()) {
            sp.edit().putBoolean(KEY_MAIN_SWITCH, true).apply();
        }
        sp.edit().putBoolean("switch_" + templateId, accept).apply();
        // An empty title leaves any earlier custom title in place.
        if (!TextUtils.isEmpty(title)) {
            sp.edit().putString("title_" + templateId, title).apply();
        }

        // Adds the id to the stored no-ask set, creating an insertion-ordered set on first use; a
        // repeated id leaves the set unchanged.
        Set<String> templates = sp.getStringSet(KEY_NO_ASK_TEMPLATES, null);
        if (templates == null) {
            templates = new LinkedHashSet<>();
        }
        templates.add(templateId);
        sp.edit().putStringSet(KEY_NO_ASK_TEMPLATES, templates).apply();
    }

    public void setNoAskTemplates(Set<String> noAskTemplates) {
        getSharedPreference().edit().putStringSet(KEY_NO_ASK_TEMPLATES, noAskTemplates).apply();
    }

    public void updateNoAskTemplates(Set<String> newTemplates) {
        SharedPreferences sp = getSharedPreference();
        Set<String> templates = sp.getStringSet(KEY_NO_ASK_TEMPLATES, null);
        // Merges as a union, e.g. stored {a, b} plus {b, c} gives {a, b, c}; with nothing stored
        // the given set is saved as is.
        if (templates != null) {
            templates.addAll(newTemplates);
            newTemplates = templates;
        }
        sp.edit().putStringSet(KEY_NO_ASK_TEMPLATES, newTemplates).apply();
    }

    public Set<String> getNoAskTemplates() {
        // Returns an empty ordered set when nothing is stored.
        return getSharedPreference().getStringSet(KEY_NO_ASK_TEMPLATES, new LinkedHashSet<String>());
    }

    public void setTemplateMsgTitle(String templateId, String newTitle) {
        getSharedPreference().edit().putString("title_" + templateId, newTitle).apply();
    }

    public SubscribeAuthShowConfig getSavedAuthConfig(
            int subscribeSenseType, int subscribeType) {
        // With nothing stored, the empty string goes to EventParamsBuilder; if that yields null,
        // the config keeps null texts and the always choice off.
        String key = getAuthConfigKey(subscribeSenseType, subscribeType);
        String configData = getSharedPreference().getString(key, "");
        JSONObject eventParams = new EventParamsBuilder(configData).build();
        return new SubscribeAuthShowConfig(eventParams);
    }

    public void saveAuthConfig(int subscribeTemplateType, int subscribeType, SubscribeAuthShowConfig authShowConfig) {
        getSharedPreference().edit()
                .putString(getAuthConfigKey(subscribeTemplateType, subscribeType), authShowConfig.toJSONObject().toString())
                .apply();
    }

    /**
     * The game update type wins over the subscribe type: (2, 2) gives auth_config_game_update, (1,
     * 2) auth_config_persistent, and (1, 1) or any other subscribe type auth_config_once.
     */
    private String getAuthConfigKey(int subscribeTemplateType, int subscribeType) {
        // template type 2: game update reminder
        if (subscribeTemplateType == 2) {
            return "auth_config_game_update";
        }
        // subscribe type 2: persistent subscription
        if (subscribeType == 2) {
            return "auth_config_persistent";
        } else {
            return "auth_config_once";
        }
    }

    public long getSubscriptionLastUpdateTime() {
        return getSharedPreference().getLong(KEY_SUBSCRIPTION_LAST_UPDATE_TIME, 0L);
    }

    /**
     * Clear local subscription accept records.
     */
    public void resetLocalSubscriptionsRecord() {
        SharedPreferences sp = getSharedPreference();
        // Switch entries are cleared only for ids in the no-ask set, and this loop must run before
        // that set's key is removed because it reads the set; titles, template infos, the user and
        // the update time stay.
        for (String noAsk : getNoAskTemplates()) {
            sp.edit().remove("switch_" + noAsk).apply();
        }
        sp.edit().remove(KEY_NO_ASK_TEMPLATES).apply();
        // Without this key, isMainSwitchOn falls back to true and hasMainSwitch reports false.
        sp.edit().remove(KEY_MAIN_SWITCH).apply();
    }
}
