/*
 * Shares text, images, videos, web links and mini-program cards to Qzone through the Tencent SDK,
 * returning false with an errorCode when a required field is missing. The constructor creates the
 * Tencent client only when ImageTokenChannel holds a non-empty token, and canShare rejects the
 * share when that client is absent or QQ is not installed. Images and videos are first turned into
 * local files by the downloaders, then wrapped in a Bundle whose req_type selects the request
 * kind, and on API 30 and up storage permission is requested before sending. Every request ends in
 * publishToQzone or shareToQzone, which add appName and report results to
 * QzoneChannelHandler.qzoneListener.
 */
package com.bytedance.ug.sdk.share.channel.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.share.R;
import com.bytedance.ug.sdk.share.api.callback.ActionCallback;
import com.bytedance.ug.sdk.share.api.entity.ExtraParams;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.channel.qq.model.MiniAppToken;
import com.bytedance.ug.sdk.share.impl.callback.ImageCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoCallback;
import com.bytedance.ug.sdk.share.impl.channel.IntentShareChannel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader;
import com.bytedance.ug.sdk.share.impl.download.VideoDownloader;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;
import com.bytedance.ug.sdk.share.impl.utils.LogUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareUriUtils;
import com.bytedance.ug.sdk.share.impl.utils.ToastUtils2;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqChannel2 extends IntentShareChannel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null when the constructor found no token; canShare rejects that case, and inside
     * publishToQzone or shareToQzone a null client throws within the try and is only logged.
     */
    private Tencent tencent;

    public QqChannel2(Context context) {
        super(context);
        // 初始化
        String token = ImageTokenChannel.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            // The third argument is a file provider authority built from the host package, e.g.
            // package com.example.app gives com.example.app.ug.sdk.share.fileprovider.
            this.tencent = Tencent.createInstance(token, context.getApplicationContext(),
                    context.getPackageName() + ".ug.sdk.share.fileprovider");
        }
    }

    @Override
    public boolean shareTextImage(ShareContent shareContent) {
        // Combined text-and-image sharing is not offered by this channel: it always fails with
        // this code and starts nothing.
        errorCode = 10030;
        return false;
    }

    @Override
    public boolean shareVideoContent(final ShareContent content) {
        // When the proxy reports isSupported, its boolean result replaces the whole method body;
        // most methods below open with the same guard under their own number.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 40646);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        // 视频分享需要内容描述
        if (TextUtils.isEmpty(content.getDescription())) {
            errorCode = 10061;
            return false;
        }

        // The download is asynchronous, so returning true only means it started; success continues
        // in publishVideo and failure is reported as a share event, never through the return
        // value.
        VideoDownloader videoDownloader = new VideoDownloader();
        videoDownloader.download(content, new VideoCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String videoPath) {
                if (PatchProxy.proxy(new Object[]{videoPath}, this, changeQuickRedirect, false, 40628).isSupported) {
                    return;
                }
                publishVideo(videoPath, content);
            }

            @Override
            public void onFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40627).isSupported) {
                    return;
                }
                ShareEvent.send(10066, content);
            }
        });
        return true;
    }

    /**
     * 通过 publishToQzone 发布到QQ空间，补充应用名称后发起
     */
    private void publishToQzone(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 40647).isSupported) {
            return;
        }
        if (bundle == null) {
            return;
        }
        // Falls back to the share_app_name string when the host app's name is empty or can't be
        // read.
        String appName = IntentUtils.getAppName(context);
        bundle.putString("appName", TextUtils.isEmpty(appName) ?
                context.getString(R.string.share_app_name) : appName);

        try {
            // Prefers the current top Activity; the cast of context succeeds only when the channel
            // was built with an Activity, and a ClassCastException, like any exception in this
            // block, is logged and swallowed, so the caller gets no share event.
            Activity topActivity = ImageTokenChannel.getInstance().getTopActivity();
            if (topActivity == null) {
                topActivity = (Activity) context;
            }
            // The outcome arrives later through the shared static qzoneListener, not through this
            // method.
            tencent.publishToQzone(topActivity, bundle, QzoneChannelHandler.qzoneListener);
        } catch (Exception e) {
            LogUtils.log(e.toString());
        }
    }

    /**
     * 通过 shareToQzone 分享到QQ空间，补充应用名称后发起
     */
    private void shareToQzone(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 40648).isSupported) {
            return;
        }
        if (bundle == null) {
            return;
        }
        String appName = IntentUtils.getAppName(context);
        bundle.putString("appName", TextUtils.isEmpty(appName) ?
                context.getString(R.string.share_app_name) : appName);

        try {
            // Same appName and Activity fallback as publishToQzone; only the SDK call differs.
            Activity topActivity = ImageTokenChannel.getInstance().getTopActivity();
            if (topActivity == null) {
                topActivity = (Activity) context;
            }
            tencent.shareToQzone(topActivity, bundle, QzoneChannelHandler.qzoneListener);
        } catch (Exception e) {
            LogUtils.log(e.toString());
        }
    }

    @Override
    public boolean shareImageContent(final ShareContent content) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{content}, this, changeQuickRedirect, false, 40640);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The title serves as the image key: it is what the cache is checked against below.
        if (TextUtils.isEmpty(content.getTitle())) {
            errorCode = 10051;
            return false;
        }
        ImageDownloader imageDownloader = new ImageDownloader();
        // On a cache hit, the cached file path is passed on as the image path. Otherwise the
        // downloaded file path is used.
        if (imageDownloader.isCached(content.getTitle())) {
            publishImage(ImageDownloader.cacheFile(content.getTitle()).getAbsolutePath(), content);
        } else {
            imageDownloader.download(content, new ImageCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(String imagePath) {
                    if (PatchProxy.proxy(new Object[]{imagePath}, this, changeQuickRedirect, false, 40626).isSupported) {
                        return;
                    }
                    publishImage(imagePath, content);
                }

                @Override
                public void onFailed() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40625).isSupported) {
                        return;
                    }
                    ShareEvent.send(10055, content);
                }
            }, false);
        }
        // True is returned both for a cache hit and for a pending download; a failed download only
        // sends a share event.
        return true;
    }

    @Override
    public boolean shareText(ShareContent shareContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40645);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // 这里使用 linkTitle 来表示分享的文本内容
        if (TextUtils.isEmpty(shareContent.getLinkTitle())) {
            errorCode = 10041;
            return false;
        }
        Bundle bundle = new Bundle();
        // req_type 3 is also what publishImage uses, but here the bundle carries only a summary
        // and goes straight to publishToQzone with no permission step.
        bundle.putInt("req_type", 3);
        bundle.putString("summary", shareContent.getLinkTitle());
        publishToQzone(bundle);
        return true;
    }

    @Override
    public boolean shareH5(final ShareContent shareContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40639);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The page URL is checked before the link title, so when both are empty only the URL error
        // code is set.
        if (TextUtils.isEmpty(shareContent.getPageUrl())) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getLinkTitle())) {
            errorCode = 10021;
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareContent.getLinkTitle());
        // Optional fields: the share image string is sent as summary, and the title, when present,
        // as a one-element imageUrl list.
        if (!TextUtils.isEmpty(shareContent.getShareImage())) {
            bundle.putString("summary", shareContent.getShareImage());
        }
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            ArrayList<String> imgArray = new ArrayList<>();
            imgArray.add(shareContent.getTitle());
            bundle.putStringArrayList("imageUrl", imgArray);
        }
        bundle.putString("targetUrl", shareContent.getPageUrl());

        // This helper ends in shareToQzone, after the storage-permission request on API 30 and up.
        publishAfterStoragePermission(bundle, shareContent);
        return true;
    }

    @Override
    public boolean checkMiniApp(ShareContent shareContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40634);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        ExtraParams extraParams = shareContent.getExtraParams();
        // The token must be a MiniAppToken; null params, a null token or any other token type all
        // give the same error code.
        if (extraParams == null || extraParams.getToken() == null || !(extraParams.getToken() instanceof MiniAppToken)) {
            errorCode = 10080;
            return false;
        }

        MiniAppToken miniAppParam = (MiniAppToken) extraParams.getToken();
        String miniAppId = miniAppParam.getAppId();
        // Checks run in the order app id, path, page URL, title, and the first empty one decides
        // the error code.
        if (TextUtils.isEmpty(miniAppId)) {
            errorCode = 10084;
            return false;
        }
        String path = miniAppParam.getPath();
        if (TextUtils.isEmpty(path)) {
            errorCode = 10086;
            return false;
        }

        if (TextUtils.isEmpty(shareContent.getPageUrl())) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            errorCode = 10023;
            return false;
        }

        Bundle bundle = new Bundle();
        // Unlike shareH5, imageUrl is a single string here rather than a list, and
        // mini_program_type is always the fixed string "3".
        bundle.putInt("req_type", 7);
        bundle.putString("imageUrl", shareContent.getTitle());
        bundle.putString("targetUrl", shareContent.getPageUrl());
        bundle.putString("mini_program_appid", miniAppId);
        bundle.putString("mini_program_path", path);
        bundle.putString("mini_program_type", "3");

        if (!TextUtils.isEmpty(shareContent.getLinkTitle())) {
            bundle.putString("title", shareContent.getLinkTitle());
        }
        if (!TextUtils.isEmpty(shareContent.getShareImage())) {
            bundle.putString("summary", shareContent.getShareImage());
        }
        // Called directly, without the storage-permission step that shareH5 goes through.
        shareToQzone(bundle);

        return true;
    }

    @Override
    public String getPackageName() {
        // Same value as QqChannelProvider.PACKAGE_NAME, kept as a separate literal.
        return "com.tencent.mobileqq";
    }

    @Override
    public boolean canShare(ShareContent shareContent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40644);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The null-client check comes first, so a missing token is reported even when QQ is
        // installed; only the not-installed case also shows a toast.
        Tencent tencent = this.tencent;
        if (tencent == null) {
            ShareEvent.send(10016, shareContent);
            return false;
        }
        if (!tencent.isQQInstalled(context)) {
            ShareEvent.send(10011, shareContent);
            ToastUtils2.showToast(context, 105, R.drawable.share_toast_error, R.string.share_qq_not_installed);
            return false;
        }
        return true;
    }

    // Android 11 及以上先处理存储权限，再发布到QQ空间
    private void shareAfterStoragePermission(final Bundle bundle, final ShareContent content) {
        if (PatchProxy.proxy(new Object[]{bundle, content}, this, changeQuickRedirect, false, 40638).isSupported) {
            return;
        }
        // Above Q (API 30 and up), publishing happens only inside onReady, so
        // if that callback never fires, nothing is shared.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ShareUriUtils.requestStoragePermission(context, content, new ActionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onReady() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40630).isSupported) {
                        return;
                    }
                    publishToQzone(bundle);
                }
            });
        } else {
            // API 29 and below skip the permission request and publish at once.
            publishToQzone(bundle);
        }
    }

    // Android 11 及以上先处理存储权限，再分享到QQ空间
    private void publishAfterStoragePermission(final Bundle bundle, final ShareContent content) {
        if (PatchProxy.proxy(new Object[]{bundle, content}, this, changeQuickRedirect, false, 40636).isSupported) {
            return;
        }
        // Same permission gate as shareAfterStoragePermission, but both branches end in
        // shareToQzone; shareH5 is its caller.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            ShareUriUtils.requestStoragePermission(context, content, new ActionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onReady() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40632).isSupported) {
                        return;
                    }
                    shareToQzone(bundle);
                }
            });
        } else {
            shareToQzone(bundle);
        }
    }

    private void publishImage(String path, ShareContent content) {
        if (PatchProxy.proxy(new Object[]{path, content}, this, changeQuickRedirect, false, 40637).isSupported) {
            return;
        }
        // The local file path, from cache or download, is wrapped in a one-element list under
        // imageUrl.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 3);
        ArrayList<String> imgArray = new ArrayList<>();
        imgArray.add(path);
        bundle.putStringArrayList("imageUrl", imgArray);
        shareAfterStoragePermission(bundle, content);
    }

    private void publishVideo(String path, ShareContent content) {
        if (PatchProxy.proxy(new Object[]{path, content}, this, changeQuickRedirect, false, 40643).isSupported) {
            return;
        }
        Bundle bundle = new Bundle();
        // Unlike images, the video path is a plain string under videoPath, sent with req_type 4.
        bundle.putInt("req_type", 4);
        bundle.putString("videoPath", path);
        shareAfterStoragePermission(bundle, content);
    }
}
