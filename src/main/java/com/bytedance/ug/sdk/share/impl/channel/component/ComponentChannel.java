/*
 * All three entry points end in the four-argument share, which builds one send intent, targets it
 * at a package or wraps it in a chooser, starts it, and reports 10000 or 10014 right away based
 * only on whether the activity started.
 */
package com.bytedance.ug.sdk.share.impl.channel.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;
import java.util.ArrayList;

/**
 * Shares by the system's send intent: to the channel's app when it has one, else through the
 * system chooser; text is the link title and page url, files go as streams.
 */
public class ComponentChannel {
    /**
     * No files, so a text-only share.
     */
    public static boolean share(Context context, ChannelType type, ShareContent content) {
        return share(context, type, content, new ArrayList<Uri>());
    }

    public static boolean shareImages(Context context, ChannelType type, ShareContent content, ArrayList<Uri> images) {
        return share(context, type, content, images);
    }

    public static boolean share(Context context, ChannelType type, ShareContent content, ArrayList<Uri> files) {
        // Null context or content returns false and reports no code.
        if (context == null || content == null) {
            return false;
        }
        String text = TextUtils.isEmpty(content.getPageUrl()) ? content.getLinkTitle()
                : TextUtils.isEmpty(content.getLinkTitle()) ? content.getPageUrl()
                : content.getLinkTitle() + " " + content.getPageUrl();
        Intent intent;
        // A null or empty list sends plain text; one uri uses ACTION_SEND with a single stream;
        // two or more use ACTION_SEND_MULTIPLE with the whole list.
        if (files == null || files.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        } else if (files.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, files.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the receiving app read the stream uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A channel without a package, such as SYSTEM, SMS or COPY_LINK, goes through the chooser
        // titled with the link title.
        if (type != null && type.packageName != null) {
            intent.setPackage(type.packageName);
        } else {
            intent = Intent.createChooser(intent, content.getLinkTitle());
        }
        boolean started = IntentUtils.startActivity(context, intent);
        ShareResult.sendResult(started ? 10000 : 10014, content);
        return started;
    }
}
