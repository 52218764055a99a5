package com.bytedance.ug.sdk.share.api.channel;

import com.bytedance.ug.sdk.share.api.panel.ShareItemType;

/**
 * The share channels, in the order the panel row shows them; packageName is the app a channel
 * opens (none for the system sheet, SMS and copy link).
 */
public enum ChannelType implements ShareItemType {
    WX("com.tencent.mm", "weixin"),
    WX_TIMELINE("com.tencent.mm", "weixin_moments"),
    QQ("com.tencent.mobileqq", "qq"),
    QZONE("com.tencent.mobileqq", "qzone"),
    SMS(null, "sms"),
    COPY_LINK(null, "copy_link"),
    SYSTEM(null, "system");

    public final String packageName;
    public final String channelName;

    ChannelType(String packageName, String channelName) {
        this.packageName = packageName;
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    /** The name a channel shows: its provider's, else its key. */
    public static String getChannelName(ChannelType type) {
        if (type == null) {
            return "";
        }
        String name = com.bytedance.ug.sdk.share.impl.config.ShareConfigManager.getInstance().getChannelName(type);
        return name == null ? type.channelName : name;
    }
}
