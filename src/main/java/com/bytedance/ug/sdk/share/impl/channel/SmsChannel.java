/*
 * Sends share content through the device's SMS app using Android intents. share chooses text,
 * image or video by content type, and for any other type tries them in that order until one
 * returns true. On KITKAT and later, each intent is an ACTION_SEND aimed at the default SMS
 * package when one exists; older versions use ACTION_VIEW with the mms-sms type. Image and video
 * sends that need a download start the intent from the download callback and return true at once.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.callback.ImageCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoCallback;
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader;
import com.bytedance.ug.sdk.share.impl.download.VideoDownloader;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareUriUtils;
import com.bytedance.ug.sdk.share.impl.utils.UrlUtils;
import com.bytedance.ug.sdk.share.resource.ShareStrings;

/**
 * 短信分享渠道
 */
public class SmsChannel extends ShareChannelBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SmsChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41085);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // context is the one passed to the constructor; a null context or null content fails
        // without sending anything.
        if (context == null || shareContent == null) {
            return false;
        }
        switch (shareContent.getContentType()) {
            case TEXT:
                return sendText(shareContent);
            case IMAGE:
                return sendImage(shareContent);
            case VIDEO:
                return sendVideo(shareContent);
            default:
                // Order matters here, because each later kind is tried only if the one before
                // returned false. sendImage returns true whenever getTitle is non-empty, so the
                // video kind is reached only when that title is empty.
                return sendText(shareContent) || sendImage(shareContent) || sendVideo(shareContent);
        }
    }

    private boolean sendText(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41083);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, formatText(shareContent.getLinkTitle(), shareContent.getPageUrl()));
            // getDefaultSmsPackage exists only from KITKAT, hence the version check. When it
            // returns null, the intent stays unrestricted and the system picks a handler.
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultApplication != null) {
                shareIntent.setPackage(defaultApplication);
            }
        } else {
            shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.setType("vnd.android-dir/mms-sms");
            // Older messaging apps read the message text from the "sms_body" extra rather than
            // EXTRA_TEXT.
            shareIntent.putExtra("sms_body", formatText(shareContent.getLinkTitle(), shareContent.getPageUrl()));
        }

        return IntentUtils.startActivity(context, shareIntent);
    }

    private boolean sendImage(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41086);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // getTitle is read as the image location here; an empty value makes this kind decline so
        // that share can try the next one.
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            return false;
        }
        Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultApplication != null) {
                shareIntent.setPackage(defaultApplication);
            }
        } else {
            shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.setType("vnd.android-dir/mms-sms");
        }

        //不是网络地址时直接分享本地文件
        if (!UrlUtils.isUrl(shareContent.getTitle())) {
            // A local path is turned into a file Uri and sent at once, so the result reflects
            // whether the activity launched.
            shareIntent.putExtra(Intent.EXTRA_STREAM, ShareUriUtils.getFileUri(shareContent.getTitle()));
            return IntentUtils.startActivity(context, shareIntent);
        }


        // For a URL, the image is downloaded first. This method returns true as soon as the
        // download is requested, before it is known whether the download succeeds.
        ImageDownloader downloader = new ImageDownloader();
        downloader.download(shareContent, new ImageCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Nothing happens on failure, so a failed download starts no intent and reports
            // nothing back.
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(String imagePath) {
                if (PatchProxy.proxy(new Object[]{imagePath}, this, changeQuickRedirect, false, 41080).isSupported) {
                    return;
                }
                // Completes the intent built above with the downloaded file's Uri; the launch
                // result is not returned anywhere.
                shareIntent.putExtra(Intent.EXTRA_STREAM, ShareUriUtils.getFileUri(imagePath));
                IntentUtils.startActivity(context, shareIntent);
            }
        }, false);
        return true;
    }

    private boolean sendVideo(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 41084);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Video sending needs a non-empty description; an empty one declines.
        if (TextUtils.isEmpty(shareContent.getDescription())) {
            return false;
        }
        Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(context);
            if (defaultApplication != null) {
                shareIntent.setPackage(defaultApplication);
            }
        } else {
            shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.setType("vnd.android-dir/mms-sms");
        }

        // Unlike sendImage, every video goes through VideoDownloader with no local-path shortcut,
        // and true is returned once the download is requested.
        VideoDownloader videoDownloader = new VideoDownloader();
        videoDownloader.download(shareContent, new VideoCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(String path) {
                if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 41081).isSupported) {
                    return;
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, ShareUriUtils.getFileUri(path));
                IntentUtils.startActivity(context, shareIntent);
            }
        });
        return true;
    }

    private String formatText(String title, String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, url}, this, changeQuickRedirect, false, 41082);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Null parts become empty strings so String.format does not print "null". Example: a null
        // title and the url "u" fill smsShareFormat with "" and "u".
        if (title == null) {
            title = "";
        }
        if (url == null) {
            url = "";
        }
        return String.format(context.getString(ShareStrings.smsShareFormat), title, url);
    }
}
