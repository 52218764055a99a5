/*
 * Gives role names to the view ids of the token dialogs' close and detail buttons, content text,
 * cover image and source area.
 */
package com.bytedance.shareui.res;

import com.bytedance.share.R;

/** The token dialogs' view ids. */
public class DownloadProgressViewId {
    public static final int closeButton = R.id.token_close;
    public static final int contentText = R.id.token_content;
    public static final int coverImage = R.id.token_cover;
    public static final int detailButton = R.id.token_detail;
    public static final int sourceLayout = R.id.token_source_layout;
    public static final int sourceText = R.id.token_source;
}
