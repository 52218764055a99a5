package com.tt.miniapp.about;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.util.SafetyUtil;
import com.bytedance.bdp.bdpbase.util.TTCode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The mini app's "about" facts from the server: name, icon, summary, category, version, the
 * domains it may call and who publishes it (a corporation, or a person).
 */
public class AboutInfo {
    private static final String TAG = "AboutInfo";

    public String name;
    public String icon;
    public String summary;
    public String service_category;
    public String version;
    public Long update_time;
    public ArrayList<String> domains = new ArrayList<>();
    public boolean is_corp;
    public String corp_name;
    public String id_name;

    /**
     * The reply's data is encrypted with the session key of code; null when it is empty or does not
     * decrypt to the expected JSON.
     */
    public static AboutInfo parse(TTCode code, String encryptedData) {
        if (code == null || TextUtils.isEmpty(encryptedData)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(SafetyUtil.AESDecrypt(code.i, code.v, encryptedData));
            AboutInfo info = new AboutInfo();
            info.name = json.optString("name");
            info.icon = json.optString("icon");
            info.summary = json.optString("summary");
            info.service_category = json.optString("service_category");
            info.version = json.optString("version");
            info.update_time = json.optLong("update_time");
            JSONArray domains = json.optJSONArray("domains");
            if (domains != null) {
                for (int i = 0; i < domains.length(); i++) {
                    info.domains.add(domains.optString(i));
                }
            }
            info.is_corp = json.optBoolean("is_corp");
            info.corp_name = json.optString("corp_name");
            info.id_name = json.optString("id_name");
            return info;
        } catch (Exception e) {
            BdpLogger.e(TAG, "parse about info failed", e);
            return null;
        }
    }
}
