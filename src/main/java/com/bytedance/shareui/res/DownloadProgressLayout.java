/*
 * Maps each token dialog kind to its layout resource. The with-picture and with-picture-source
 * article dialogs share one layout, and the video and little-video dialogs share another.
 */
package com.bytedance.shareui.res;

import com.bytedance.share.R;

/** The token dialogs' layouts. */
public class DownloadProgressLayout {
    public static final int articleNoPicTokenDialog = R.layout.token_article_dialog;
    public static final int articleWithPicTokenDialog = R.layout.token_article_pic_dialog;
    public static final int articleWithPicSourceTokenDialog = R.layout.token_article_pic_dialog;
    public static final int videoTokenDialog = R.layout.token_video_dialog;
    public static final int littleVideoTokenDialog = R.layout.token_video_dialog;
}
