// Stand-in for the downloader SDK (outside SDK): keeps the set-up it is started with; its settings
// are read from the supplier when asked for.
package com.ss.android.socialbase.downloader.downloader;

import org.json.JSONObject;

public final class Downloader {
    private static volatile h_2 setup;

    private Downloader() {}

    public static void init(h_2 builder) {
        setup = builder;
    }

    /** The settings the set-up supplies, or an empty object. */
    public static JSONObject getSettings() {
        h_2 s = setup;
        JSONObject json = s == null || s.settings == null ? null : s.settings.a();
        return json == null ? new JSONObject() : json;
    }
}
