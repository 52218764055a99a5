// Stand-in for the APM SDK (outside SDK): the app's live values the APM reads, under its short name.
package com.bytedance.apm.core;

import java.util.Map;

public interface b_2 {
    /** The user id. */
    long a();

    /** Extra common parameters. */
    Map<String, String> b();

    /** The session id. */
    String c();
}
