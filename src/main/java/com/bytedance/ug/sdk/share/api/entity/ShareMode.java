package com.bytedance.ug.sdk.share.api.entity;

/** How a WeChat or QQ share goes out: straight to the app, by the system component, or as a token, image token or video. */
public enum ShareMode {
    NORMAL, SHARE_WITH_COMPONENT, SHARE_WITH_COMPONET_OPTIMIZE, SHARE_WITH_TOKEN, SHARE_WITH_IMAGE_TOKEN, SHARE_WITH_VIDEO
}
