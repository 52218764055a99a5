package com.bytedance.im.core.c;

import com.bytedance.im.core.model.GetMessageInfo;

/**
 * Where received messages came from, under the name the plugin's listeners use.
 */
public class be extends GetMessageInfo {
    public static be of(GetMessageInfo info) {
        if (info == null || info instanceof be) {
            return (be) info;
        }
        be copy = new be();
        copy.inboxType = info.inboxType;
        copy.reason = info.reason;
        return copy;
    }
}
