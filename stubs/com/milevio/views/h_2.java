// Stand-in for the image monitor callback of an outside library, under its short name: told of
// each image load (a summary with its JSON) and of each network fetch behind it.
package com.milevio.views;

import com.bytedance.ttnet.d.b_2;

import org.json.JSONObject;

public interface h_2 {
    /** An image load finished; success says whether it succeeded. */
    void a(boolean success, String message, JSONObject json);

    /** A network fetch finished, with its duration, send time, request record and failure. */
    void a(long duration, long sendTime, String url, b_2 info, Throwable error, JSONObject json);
}
