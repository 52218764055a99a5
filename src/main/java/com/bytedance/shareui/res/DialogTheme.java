package com.bytedance.shareui.res;

import com.bytedance.share.R;

/** The token dialogs' theme. */
public class DialogTheme {
    public static final int tokenDialog = R.style.share_dialog_style;
}
