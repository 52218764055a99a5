package com.bytedance.ug.sdk.share.impl.handler;

/** A handler a share's content may carry for its own share steps. */
public interface ShareHandler {
}
