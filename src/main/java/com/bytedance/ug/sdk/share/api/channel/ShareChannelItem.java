package com.bytedance.ug.sdk.share.api.channel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.ShareItemType;

/** One item of the share panel: what it stands for, how it looks, and the share it starts. */
public interface ShareChannelItem extends com.bytedance.ug.sdk.share.api.c.a_2 {
    ShareItemType getChannel();

    String getDescription();

    int getPriority();

    int getIconRes();

    String getTitle();

    void shareWith(Context context, View view, ShareContent shareContent);

    void applyTouchAlpha(View view, ImageView imageView, TextView textView);
}
