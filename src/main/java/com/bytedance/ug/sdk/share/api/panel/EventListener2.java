package com.bytedance.ug.sdk.share.api.panel;

/** A progress dialog a share's content may carry (the SDK's DownloadProgressDialog is one). */
public interface EventListener2 {
}
