/*
 * Holds the drawable resource id used as the toast's error icon.
 */
package com.bytedance.ug.sdk.share.resource;

import com.bytedance.share.R;

public class ShareDrawables {
    public static final int toastIcon = R.drawable.share_toast_error;
}
