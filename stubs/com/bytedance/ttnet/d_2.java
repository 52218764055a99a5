// Stand-in for the TTNet SDK (outside SDK): what the host app tells the network kernel, under its
// short name.
package com.bytedance.ttnet;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public interface d_2 {
    /** The application context. */
    Context a();

    /** Whether the kernel runs in debug mode. */
    boolean b();

    /** Whether the kernel may take its config from the network. */
    boolean c();

    /** The hosts the kernel's config is fetched from. */
    String[] d();

    /** Domain suffix of the API hosts. */
    String e();

    /** Domain suffix of the share-cookie hosts. */
    String f();

    /** Domain suffix of the cookie hosts. */
    String g();

    /** Called once the kernel is set up. */
    void h();

    /** Extra hosts whose cookies are shared. */
    ArrayList<String> i();

    /** The app id. */
    int j();

    /** Service hosts keyed by service name. */
    Map<String, String> k();

    /** Hands over the host suffixes of the test environment's cookie. */
    void a(String boeCookie);

    /** Reports a monitor event. */
    void a(String eventType, JSONObject json);

    /** Reports the kernel's config as received. */
    void a(Context context, JSONObject config);

    /** Stores the kernel's settings. */
    void a(Context context, Map<String, ?> values);

    /** Reports an event with a category and label. */
    void a(Context context, String category, String label, JSONObject extra);

    /** Reads a stored int setting. */
    int a(Context context, String key, int defValue);

    /** Reads a stored string setting. */
    String a(Context context, String key, String defValue);
}
