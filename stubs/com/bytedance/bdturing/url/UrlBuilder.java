// Stand-in for the BdTuring SDK's com.bytedance.bdturing.url.UrlBuilder (outside code, not served): the verification
// page address for a request type and path, with the configured app's parameters.
package com.bytedance.bdturing.url;

import android.app.Activity;

public class UrlBuilder {
    public static StringBuilder buildUrl(int requestType, String path, Activity activity) {
        StringBuilder url = new StringBuilder("https://verify.local/").append(path).append('?');
        com.bytedance.bdturing.utils.CallArguments.addParam(url, "type", requestType);
        com.bytedance.bdturing.utils.CallArguments.addParam(url, "orientation",
                activity != null ? activity.getResources().getConfiguration().orientation : 0);
        return url;
    }
}
