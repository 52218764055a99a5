/*
 * Shares content with one target app by building ACTION_SEND intents. share() runs canShare, then
 * dispatchShare picks a handler from the content type; each handler checks the fields it needs,
 * builds an intent through one of the intent builders, and itself reports success with ShareResult
 * code 10000. A failing handler writes the shared errorCode field before returning false, and
 * share() then reports that code, so the handler must write it before share() reads it. Handlers
 * that need a download return true at once and report the outcome later from the downloader
 * callback.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareContentType;
import com.bytedance.ug.sdk.share.api.entity.ShareResult;
import com.bytedance.ug.sdk.share.impl.callback.ImageCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoCallback;
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader;
import com.bytedance.ug.sdk.share.impl.download.VideoDownloader;
import com.bytedance.ug.sdk.share.impl.utils.FileUriUtils;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareUtils;
import com.bytedance.ug.sdk.share.impl.utils.UrlUtils;

public abstract class IntentShareChannel extends ShareChannelBase {
    /**
     * When PatchProxy reports a call as supported through this redirector, each guarded method
     * returns the proxy's result instead of running its own body.
     */
    public static ChangeQuickRedirect redirector = null;
    /**
     * Failure code left by the last failing handler, which share() sends when dispatch fails; it
     * starts at 10014, the value resetErrorCode restores.
     */
    protected int errorCode = 10014;

    public IntentShareChannel(Context context) {
        super(context);
    }

    /**
     * Unless overridden, FILE content records 10070 and fails; shareFallback also calls this as
     * one of its last steps.
     */
    public boolean checkFile(ShareContent shareContent) {
        this.errorCode = 10070;
        return false;
    }

    /**
     * Unless overridden, MINI_APP content records 10085 and fails.
     */
    public boolean checkMiniApp(ShareContent shareContent) {
        this.errorCode = 10085;
        return false;
    }

    /**
     * Unless overridden, AUDIO content records 10100 and fails.
     */
    public boolean checkAudio(ShareContent shareContent) {
        this.errorCode = 10100;
        return false;
    }

    /**
     * Last link of shareFallback's chain: once every other handler has failed it restores 10014
     * and returns false, so the final code is 10014 rather than the one checkAudio wrote.
     */
    public boolean resetErrorCode() {
        this.errorCode = 10014;
        return false;
    }

    /**
     * Null or empty makes the intent builders target only getPackageName(); a non-empty value
     * makes them address that exact activity through setClassName.
     */
    public String getClassName() {
        return null;
    }

    /**
     * Sends the link title as plain text. An empty title records 10041; if the intent fails to
     * start, false is returned and errorCode keeps its previous value.
     */
    public boolean shareText(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, redirector, false, 41070);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String linkTitle = shareContent.getLinkTitle();
        if (!TextUtils.isEmpty(linkTitle)) {
            if (shareTextIntent(linkTitle)) {
                ShareResult.sendResult(10000, shareContent);
                return true;
            }
            return false;
        }
        this.errorCode = 10041;
        return false;
    }

    /**
     * A canShare rejection returns false without reporting any result; otherwise a failed dispatch
     * is reported with the current errorCode. A true return can also mean only that a download has
     * started.
     */
    @Override
    public boolean share(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, redirector, false, 41064);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!canShare(shareContent)) {
            return false;
        }
        boolean dispatched = dispatchShare(shareContent);
        if (!dispatched) {
            ShareResult.sendResult(this.errorCode, shareContent);
        }
        return dispatched;
    }

    /**
     * Sends one image stream; the result is whatever IntentUtils.startActivity reports for the
     * built intent.
     */
    public boolean shareImage(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri}, this, redirector, false, 41076);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        // An empty class name limits intent resolution to the package; a set class name gives an
        // explicit component, so the intent goes to that activity without filter matching.
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        return IntentUtils.startActivity(this.context, intent);
    }

    public boolean shareVideo(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri}, this, redirector, false, 41065);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        return IntentUtils.startActivity(this.context, intent);
    }

    public boolean shareAnyFile(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri}, this, redirector, false, 41068);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        return IntentUtils.startActivity(this.context, intent);
    }

    /**
     * Needs the page URL (else 10021) and then the link title (else 10022), and sends them as one
     * text joined by a space, e.g. title "Hi" and URL "u" give "Hi u".
     */
    public boolean shareH5(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, redirector, false, 41066);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String pageUrl = shareContent.getPageUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            this.errorCode = 10021;
            return false;
        }
        String linkTitle = shareContent.getLinkTitle();
        if (TextUtils.isEmpty(linkTitle)) {
            this.errorCode = 10022;
            return false;
        }
        if (shareTextIntent(linkTitle + " " + pageUrl)) {
            ShareResult.sendResult(10000, shareContent);
            return true;
        }
        return false;
    }

    /**
     * The description field holds the video location. An empty one records 10061; a value UrlUtils
     * does not accept as HTTP becomes a file Uri and is shared at once; an HTTP value is
     * downloaded first.
     */
    public boolean shareVideoContent(final ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, redirector, false, 41072);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(shareContent.getDescription())) {
            this.errorCode = 10061;
            return false;
        } else if (!UrlUtils.isHttpUrl(shareContent.getDescription())) {
            if (shareVideo(FileUriUtils.getFileUri(this.context, shareContent.getDescription(), true))) {
                ShareResult.sendResult(10000, shareContent);
                return true;
            }
            return false;
        } else {
            // Returns true as soon as the download starts; the callback later sends 10000 if the
            // downloaded file's intent starts, 10066 if the download fails, and nothing if the
            // intent fails.
            new VideoDownloader().download(shareContent, new VideoCallback() {
                public static ChangeQuickRedirect redirector;

                @Override
                public void onSuccess(String str) {
                    if (!PatchProxy.proxy(new Object[]{str}, this, redirector, false, 41062).isSupported && IntentShareChannel.this.shareVideo(ShareUtils.toUri(str))) {
                        ShareResult.sendResult(10000, shareContent);
                    }
                }

                @Override
                public void onFailed() {
                    if (!PatchProxy.proxy(new Object[0], this, redirector, false, 41061).isSupported) {
                        ShareResult.sendResult(10066, shareContent);
                    }
                }
            });
            return true;
        }
    }

    /**
     * A null context (10012) is checked before null content (10013). Each listed content type goes
     * to its own handler, and any other type goes to shareFallback.
     */
    public boolean dispatchShare(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, redirector, false, 41074);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this.context == null) {
            this.errorCode = 10012;
            return false;
        } else if (shareContent == null) {
            this.errorCode = 10013;
            return false;
        } else {
            ShareContentType contentType = shareContent.getContentType();
            switch (contentType) {
                case H5:
                    return shareH5(shareContent);
                case TEXT:
                    return shareText(shareContent);
                case IMAGE:
                    return shareImageContent(shareContent);
                case TEXT_IMAGE:
                    return shareTextImage(shareContent);
                case VIDEO:
                    return shareVideoContent(shareContent);
                case FILE:
                    return checkFile(shareContent);
                case MINI_APP:
                    return checkMiniApp(shareContent);
                case AUDIO:
                    return checkAudio(shareContent);
                default:
                    return shareFallback(shareContent);
            }
        }
    }

    /**
     * Tries the handlers in a fixed order and stops at the first that returns true, so an earlier
     * handler wins, even one that has only started a download. Each failure overwrites errorCode.
     * Example: content with only a link title "Hi" fails shareH5 (10021) and shareTextImage
     * (10032), then shareText sends "Hi". If every handler fails, resetErrorCode leaves 10014.
     */
    public boolean shareFallback(ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, redirector, false, 41075);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return shareH5(shareContent) || shareTextImage(shareContent) || shareText(shareContent) || shareImageContent(shareContent) || shareVideoContent(shareContent) || checkFile(shareContent) || checkMiniApp(shareContent) || checkAudio(shareContent) || resetErrorCode();
    }

    /**
     * Builds the text/plain intent with str as EXTRA_TEXT; shareText and shareH5 both send through
     * it.
     */
    public boolean shareTextIntent(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, redirector, false, 41063);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra("android.intent.extra.TEXT", str);
        return IntentUtils.startActivity(this.context, intent);
    }

    /**
     * The title field is read as the image location and the link title as the text. Having neither
     * image source records 10032, and a missing link title records 10031, checked in that order. A
     * local title image is shared at once, a remote one is downloaded first, and with no title the
     * thumbnail bitmap is saved to a file and shared.
     */
    public boolean shareTextImage(final ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, redirector, false, 41069);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(shareContent.getTitle()) && shareContent.getThumbnail() == null) {
            this.errorCode = 10032;
            return false;
        } else if (TextUtils.isEmpty(shareContent.getLinkTitle())) {
            this.errorCode = 10031;
            return false;
        } else {
            ImageDownloader imageDownloader = new ImageDownloader();
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                if (imageDownloader.isLocalImage(shareContent.getTitle())) {
                    if (shareTextAndImage(shareContent.getLinkTitle(), FileUriUtils.getFileUri(this.context, shareContent.getTitle(), false))) {
                        ShareResult.sendResult(10000, shareContent);
                        return true;
                    }
                    return false;
                }
                // Returns true once the download starts; the callback sends 10000 only if the
                // later intent starts, and 10034 if the download fails.
                imageDownloader.download(shareContent, new ImageCallback() {
                    public static ChangeQuickRedirect redirector;

                    @Override
                    public void onSuccess(String str) {
                        if (!PatchProxy.proxy(new Object[]{str}, this, redirector, false, 41058).isSupported && IntentShareChannel.this.shareTextAndImage(shareContent.getLinkTitle(), ShareUtils.toUri(str))) {
                            ShareResult.sendResult(10000, shareContent);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (!PatchProxy.proxy(new Object[0], this, redirector, false, 41057).isSupported) {
                            ShareResult.sendResult(10034, shareContent);
                        }
                    }
                }, false);
                return true;
            } else if (shareContent.getThumbnail() == null) {
                return false;
            } else {
                // An empty saved path, or an intent that does not start, returns false with
                // errorCode unchanged.
                String imagePath = imageDownloader.saveBitmap(shareContent.getThumbnail());
                if (!TextUtils.isEmpty(imagePath) && shareTextAndImage(shareContent.getLinkTitle(), ShareUtils.toUri(imagePath))) {
                    ShareResult.sendResult(10000, shareContent);
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * Same source order as shareTextImage but with no text: local title path, then remote
     * download, then saved thumbnail. Only the case with neither title nor thumbnail records an
     * error code (10051).
     */
    public boolean shareImageContent(final ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareContent}, this, redirector, false, 41067);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(shareContent.getTitle()) && shareContent.getThumbnail() == null) {
            this.errorCode = 10051;
            return false;
        }
        ImageDownloader imageDownloader = new ImageDownloader();
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            if (imageDownloader.isLocalImage(shareContent.getTitle())) {
                if (shareImage(FileUriUtils.getFileUri(this.context, shareContent.getTitle(), false))) {
                    ShareResult.sendResult(10000, shareContent);
                    return true;
                }
                return false;
            }
            // A failed download is reported as 10055 from this callback, after this method has
            // already returned true.
            imageDownloader.download(shareContent, new ImageCallback() {
                public static ChangeQuickRedirect redirector;

                @Override
                public void onFailed() {
                    if (!PatchProxy.proxy(new Object[0], this, redirector, false, 41059).isSupported) {
                        ShareResult.sendResult(10055, shareContent);
                    }
                }

                @Override
                public void onSuccess(String str) {
                    if (!PatchProxy.proxy(new Object[]{str}, this, redirector, false, 41060).isSupported && IntentShareChannel.this.shareImage(ShareUtils.toUri(str))) {
                        ShareResult.sendResult(10000, shareContent);
                    }
                }
            }, false);
            return true;
        }
        if (shareContent.getThumbnail() != null) {
            String imagePath = imageDownloader.saveBitmap(shareContent.getThumbnail());
            if (!TextUtils.isEmpty(imagePath)) {
                if (shareImage(ShareUtils.toUri(imagePath))) {
                    ShareResult.sendResult(10000, shareContent);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean shareTextAndImage(String str, Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, uri}, this, redirector, false, 41073);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        if (TextUtils.isEmpty(getClassName())) {
            intent.setPackage(getPackageName());
        } else {
            intent.setClassName(getPackageName(), getClassName());
        }
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.putExtra("android.intent.extra.TEXT", str);
        return IntentUtils.startActivity(this.context, intent);
    }
}
