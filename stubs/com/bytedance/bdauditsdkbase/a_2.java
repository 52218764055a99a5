// Stand-in for the audit SDK (obfuscated name): keeps the host config and context; it audits nothing here.
package com.bytedance.bdauditsdkbase;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private b_2 config;
    private Context context;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(b_2 config) {
        this.config = config;
    }

    public void a(Context context) {
        this.context = context;
    }
}
