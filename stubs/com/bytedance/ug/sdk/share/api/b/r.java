// Stand-in for the share SDK: the host's share configuration and its builder.
package com.bytedance.ug.sdk.share.api.b;

public class r {
    public com.bytedance.ug.sdk.share.api.b.a_2 appInfo;
    public d_2 eventCallback;
    public e_2 imageHandler;
    public k_2 authHandler;
    public h_2 accountInfo;
    public j_2 errorHandler;
    public o dialogFactory;
    public boolean tokenEnabled;
    public boolean debug;

    public static class a_2 {
        private final r config = new r();

        public a_2 a(com.bytedance.ug.sdk.share.api.b.a_2 appInfo) { config.appInfo = appInfo; return this; }

        public a_2 a(d_2 callback) { config.eventCallback = callback; return this; }

        public a_2 a(e_2 handler) { config.imageHandler = handler; return this; }

        public a_2 a(k_2 handler) { config.authHandler = handler; return this; }

        public a_2 a(h_2 info) { config.accountInfo = info; return this; }

        public a_2 a(j_2 handler) { config.errorHandler = handler; return this; }

        public a_2 a(o factory) { config.dialogFactory = factory; return this; }

        public a_2 b(boolean enabled) { config.tokenEnabled = enabled; return this; }

        public a_2 a(boolean debug) { config.debug = debug; return this; }

        public r a() { return config; }
    }
}
