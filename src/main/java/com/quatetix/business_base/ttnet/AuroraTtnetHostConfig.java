/*
 * Implements d_2 as the networking library's host configuration. It keeps the application context
 * and debug flag given to the constructor, returns fixed host lists and domain suffixes, and reads
 * the app id from DependencyHolder. It also bridges to storage: the map overload writes typed
 * values through a MultiProcessSharedProvider editor, and the int and String overloads read from
 * the same provider's prefs, so a value written under a key can be read back by key. The cookie
 * overload parses a comma-separated host list and passes it to e_2.a. Several callbacks have empty
 * bodies.
 */
package com.quatetix.business_base.ttnet;

import android.content.Context;
import android.text.TextUtils;

import com.quatetix.business_base.DependencyHolder;
import com.bytedance.ttnet.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuroraTtnetHostConfig implements d_2 {

    private final boolean debugMode;
    private final Context context;

    public AuroraTtnetHostConfig(Context context, boolean debugMode) {
        // Stores the application context, so a() returns an application-scoped Context whatever
        // Context the caller passed.
        this.context = context.getApplicationContext();
        this.debugMode = debugMode;
    }

    @Override
    public boolean b() {
        return debugMode;
    }

    @Override
    public void h() {

    }

    @Override
    public ArrayList<String> i() {
        return null;
    }

    @Override
    public Context a() {
        return context;
    }

    /**
     * Default TNC config hosts.
     */
    @Override
    public String[] d() {
        return new String[]{"tnc3-alisc1.bytedance.com", "tnc3-aliec2.bytedance.com", "tnc3-bjlgy.bytedance.com"};
    }

    @Override
    public int j() {
        // Depends on DependencyHolder having its dependency set before this is called.
        return DependencyHolder.requireDependency().getAid();
    }

    /**
     * Service hosts keyed by service name.
     */
    @Override
    public Map<String, String> k() {
        // A new map is built on each call, so callers can change it without affecting later calls.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("httpdns", "dig.bdurl.net");
        params.put("netlog", "crash.snssdk.com");
        //  for boe env
        params.put("boe", ".boe-gateway.byted.org");
        return params;
    }

    @Override
    public String e() {
        return ".snssdk.com";
    }

    @Override
    public String f() {
        return "";
    }

    @Override
    public String g() {
        return ".snssdk.com";
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public void a(String boeCookie) {

        // A null or empty cookie does nothing, and e_2.a is not called.
        if (!TextUtils.isEmpty(boeCookie)) {
            List<String> hostSuffixList = new ArrayList<>();
            String[] hosts = boeCookie.split(",");
            // Empty middle pieces are skipped below, e.g. ".a.org,,b.org" becomes ["a.org",
            // "b.org"].
            if (hosts.length > 0) {
                for (String host : hosts) {
                    if (!TextUtils.isEmpty(host)) {
                        // strip a leading dot from host suffixes
                        if (host.length() > 1 && host.startsWith(".")) {
                            // Only one dot is removed ("..x" becomes ".x"), and a lone "." is kept
                            // because the length must exceed 1.
                            host = host.substring(1);
                        }
                        hostSuffixList.add(host);
                    }
                }
            }

            // Called even when the list ends up empty, e.g. ",," splits into no elements and
            // passes an empty list.
            com.ss.android.token.e_2.a(hostSuffixList);
        }

    }

    @Override
    public void a(String eventType, JSONObject jsonObj) {
        com.bytedance.apm.c_2.a(eventType, jsonObj);

    }

    @Override
    public void a(Context paramContext, JSONObject jsonObj) {

    }

    @Override
    public void a(Context context, Map<String, ?> map) {
        try {
            // The editor is obtained before the null check; with a null map nothing is written or
            // applied.
            MultiProcessSharedProvider.SharedPrefsEditor editor = MultiProcessSharedProvider.getEditor(context);
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    // Values of other types, such as Double, are skipped without notice.
                    if (value instanceof Integer) {
                        editor.putInt(entry.getKey(), ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        editor.putLong(entry.getKey(), ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        editor.putFloat(entry.getKey(), ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(entry.getKey(), ((Boolean) value).booleanValue());
                    } else if (value instanceof String) {
                        editor.putString(entry.getKey(), (String) value);
                    }
                }
                // A single apply after all puts; if any Throwable occurs earlier it is swallowed
                // and nothing is applied.
                editor.apply();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void a(Context context, String s, String s1, JSONObject jsonObject) {

    }

    @Override
    public int a(Context context, String key, int defValue) {
        // Reads the same prefs that the map overload writes, returning defValue when the key is
        // absent.
        return MultiProcessSharedProvider.getPrefs(context).getInt(key, defValue);
    }

    @Override
    public String a(Context context, String key, String defValue) {
        return MultiProcessSharedProvider.getPrefs(context).getString(key, defValue);
    }

}
