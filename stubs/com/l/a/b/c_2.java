/*
 * Stand-in for the log-upload SDK: the host's log file provider (obfuscated name). a() says
 * whether the last listing found files; a(start, end, extra) lists the files for a time range.
 */
package com.l.a.b;

import java.util.List;
import org.json.JSONObject;

public interface c_2 {
    com.l.a.c.b_2 a();

    List<String> a(long startTime, long endTime, JSONObject extra);
}
