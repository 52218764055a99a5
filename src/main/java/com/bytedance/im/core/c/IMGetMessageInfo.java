package com.bytedance.im.core.c;

import com.bytedance.im.core.model.GetMessageInfo;

/**
 * Where received messages came from, under the name the plugin's listeners use.
 */
public class IMGetMessageInfo extends GetMessageInfo {
    public static IMGetMessageInfo of(GetMessageInfo info) {
        if (info == null || info instanceof IMGetMessageInfo) {
            return (IMGetMessageInfo) info;
        }
        IMGetMessageInfo copy = new IMGetMessageInfo();
        copy.inboxType = info.inboxType;
        copy.reason = info.reason;
        return copy;
    }
}
