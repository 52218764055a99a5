// Stand-in for the downloader SDK (outside SDK): the downloader's set-up, under its short name.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import org.json.JSONObject;

public class h_2 {
    /** Supplies the downloader's settings when they are read. */
    public interface a_2 {
        JSONObject a();
    }

    final Context context;
    a_2 settings;

    public h_2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sets the settings supplier. */
    public h_2 a(a_2 settings) {
        this.settings = settings;
        return this;
    }
}
