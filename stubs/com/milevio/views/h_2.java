// Stand-in for the image monitor library's listener: a(flag, message, json) for a monitor record,
// a(start, end, message, requestInfo, error, json) for a network fetch.
package com.milevio.views;

import org.json.JSONObject;

public interface h_2 {
    void a(boolean flag, String message, JSONObject json);

    void a(long first, long second, String message, com.bytedance.ttnet.d.b_2 info, Throwable error, JSONObject json);
}
