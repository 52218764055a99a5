/*
 * Stand-in for the log-upload SDK (obfuscated name): the host registers the provider that lists
 * its log files for a time range; a(provider) keeps it, and upload requests ask it for files.
 */
package com.l.a;

import com.l.a.b.c_2;

public final class a_2 {
    private static c_2 provider;

    private a_2() {
    }

    public static void a(c_2 logFileProvider) {
        provider = logFileProvider;
    }

    public static c_2 a() {
        return provider;
    }
}
