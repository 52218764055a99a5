// Stand-in for the ByteDance push SDK's push manager settings: the push server host.
package com.ss.android.pushmanager;

public class a_2 {
    private static volatile String host;

    public static void b(String pushHost) {
        host = pushHost;
    }

    public static String a() {
        return host;
    }
}
