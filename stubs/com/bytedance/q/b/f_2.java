// Stand-in for the Forest resource loader's config (obfuscated name f_2; outside SDK): the Gecko
// host and the package config.
package com.bytedance.q.b;

public final class f_2 {
    public final String host;
    public final g_2 geckoConfig;

    public f_2(String host, g_2 geckoConfig) {
        this.host = host;
        this.geckoConfig = geckoConfig;
    }
}
