// Stand-in for the share SDK: the host share account keys.
package com.bytedance.ug.sdk.share.api.b;

import org.json.JSONObject;

public interface h_2 {
    JSONObject a();
}
