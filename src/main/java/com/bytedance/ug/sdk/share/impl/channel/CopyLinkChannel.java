/*
 * Copies the content's page url to the clipboard and reports the outcome at once: 10000 on
 * success, and 10022 when the url is empty or the copy fails.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;
import android.text.TextUtils;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.impl.utils.ClipboardUtils;

/** Copy link: the share's page url goes to the clipboard (10022 when there is none). */
public class CopyLinkChannel extends ShareChannelBase {
    public CopyLinkChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent shareContent) {
        String url = shareContent.getPageUrl();
        // The url check comes first, so an empty url never reaches the clipboard.
        if (TextUtils.isEmpty(url) || !ClipboardUtils.copyText(context, "", url)) {
            ShareResult.sendResult(10022, shareContent);
            return false;
        }
        ShareResult.sendResult(10000, shareContent);
        return true;
    }
}
