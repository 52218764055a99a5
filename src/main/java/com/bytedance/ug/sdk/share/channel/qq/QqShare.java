/*
 * Shares content to QQ through the Tencent open SDK on top of IntentShareChannel. canShare passes
 * only when a Tencent instance exists and QQ is installed; the instance is created in the
 * constructor only when ImageTokenChannel holds a non-empty QQ app id. Each share or check method
 * validates required fields in a fixed order. On the first missing field it stores a code in the
 * inherited errorCode and returns false; otherwise it fills a Bundle keyed by req_type and passes
 * it to shareToQq. Image, video and file content is downloaded first, so those methods return true
 * before sharing happens and report download failures later through ShareEvent.sendResult.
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
import com.bytedance.sharesdk.R;
import com.bytedance.ug.sdk.share.api.callback.ActionCallback;
import com.bytedance.ug.sdk.share.api.entity.ExtraParams;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.channel.qq.model.QqMiniApp;
import com.bytedance.ug.sdk.share.impl.callback.FileCallback;
import com.bytedance.ug.sdk.share.impl.callback.ImageCallback;
import com.bytedance.ug.sdk.share.impl.callback.VideoCallback;
import com.bytedance.ug.sdk.share.impl.channel.IntentShareChannel;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.download.FileDownloader;
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader;
import com.bytedance.ug.sdk.share.impl.download.VideoDownloader;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareLogger;
import com.bytedance.ug.sdk.share.impl.utils.ShareUriUtils;
import com.bytedance.ug.sdk.share.impl.utils.ToastUtils;
import com.tencent.tauth.Tencent;

public class QqShare extends IntentShareChannel {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null when no QQ app id is configured. canShare rejects that case with code 10016 before any
     * share method runs.
     */
    private Tencent tencent;

    public QqShare(Context mContext) {
        super(mContext);

        String appId = ImageTokenChannel.getInstance().getQqAppId();
        if (!TextUtils.isEmpty(appId)) {
            // The third argument is the host package name plus a fixed suffix. For example,
            // package com.example.app gives com.example.app.ug.sdk.share.fileprovider.
            tencent = Tencent.createInstance(appId, mContext.getApplicationContext()
                    , mContext.getPackageName() + ".ug.sdk.share.fileprovider");
        }
    }

    @Override
    public boolean canShare(ShareContent shareContent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40611);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The missing SDK instance is checked before installation, so with no app id the result is
        // always 10016, even if QQ is absent.
        if (tencent == null) {
            ShareEvent.sendResult(10016, shareContent);
            return false;
        }
        if (!tencent.isQQInstalled(context)) {
            ShareEvent.sendResult(10011, shareContent);
            // A toast is shown only for the not-installed case. The missing-app-id case fails
            // silently apart from the result event.
            ToastUtils.showToast(context, 105, R.drawable.share_sdk_toast_qq, R.string.share_sdk_qq_not_installed);
            return false;
        }
        return true;
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mobileqq";
    }

    @Override
    public String getClassName() {
        return "com.tencent.mobileqq.activity.JumpActivity";
    }

    @Override
    public boolean shareH5(ShareContent shareContent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40609);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The target URL is checked before the title, so content lacking both reports 10022.
        if (TextUtils.isEmpty(shareContent.getTargetUrl())) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            errorCode = 10021;
            return false;
        }

        Bundle bundle = new Bundle();
        // req_type selects the QQ share kind. In this class it is 1 for links, 5 for images, 2 for
        // audio and 7 for mini apps. Summary and image are added only when non-empty.
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareContent.getTitle());

        if (!TextUtils.isEmpty(shareContent.getText())) {
            bundle.putString("summary", shareContent.getText());
        }
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            bundle.putString("imageUrl", shareContent.getImageUrl());
        }

        bundle.putString("targetUrl", shareContent.getTargetUrl());

        shareToQq(bundle);
        return true;
    }

    @Override
    public boolean shareImageContent(final ShareContent shareContent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40610);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(shareContent.getImageUrl())) {
            errorCode = 10051;
            return false;
        }

        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            ImageDownloader downloader = new ImageDownloader();
            // A local path goes straight into imageLocalUrl. A remote URL is downloaded first, and
            // the downloaded file path is used instead.
            boolean isLocalFile = downloader.isLocalImage(shareContent.getImageUrl());
            if (isLocalFile) {
                params.putString("imageLocalUrl", shareContent.getImageUrl());
                shareWithFileCheck(params, shareContent);
                return true;
            }

            downloader.download(shareContent, new ImageCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(String imagePath) {
                    if (PatchProxy.proxy(new Object[]{imagePath}, this, changeQuickRedirect, false, 40597).isSupported) {
                        return;
                    }
                    params.putString("imageLocalUrl", imagePath);
                    shareWithFileCheck(params, shareContent);
                }

                @Override
                public void onFailed() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40596).isSupported) {
                        return;
                    }
                    // Download failure is reported only through this event, because
                    // shareImageContent has already returned true.
                    ShareEvent.sendResult(10055, shareContent);
                }
            }, false);
        }
        // True here means the download has started, not that the share completed.
        return true;
    }

    @Override
    public boolean shareTextImage(ShareContent shareContent) {
        // Combined text and image is not supported on this channel. Every call fails with 10030.
        errorCode = 10030;
        return false;
    }

    @Override
    public boolean checkAudio(ShareContent shareContent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40612);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // The checks run in this order: target URL (10102), audio URL (10103), title (10101). The
        // first failure wins.
        if (TextUtils.isEmpty(shareContent.getTargetUrl())) {
            errorCode = 10102;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getAudioUrl())) {
            errorCode = 10103;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            errorCode = 10101;
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 2);
        bundle.putString("targetUrl", shareContent.getTargetUrl());
        bundle.putString("audio_url", shareContent.getAudioUrl());
        bundle.putString("title", shareContent.getTitle());

        if (!TextUtils.isEmpty(shareContent.getText())) {
            bundle.putString("summary", shareContent.getText());
        }
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            bundle.putString("imageUrl", shareContent.getImageUrl());
        }
        shareToQq(bundle);
        return true;
    }

    @Override
    public boolean checkMiniApp(ShareContent shareContent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40604);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Only a QqMiniApp channel extra qualifies. A null extra or any other type ends in 10080.
        // The checks then run in order: app id, path, target URL, image URL.
        ExtraParams extraParams = shareContent.getExtraParams();
        if (extraParams != null
                && extraParams.getChannelExtra() != null
                && extraParams.getChannelExtra() instanceof QqMiniApp) {
            QqMiniApp qqMiniApp = (QqMiniApp) extraParams.getChannelExtra();

            String appId = qqMiniApp.getAppId();
            if (TextUtils.isEmpty(appId)) {
                errorCode = 10084;
                return false;
            }

            String path = qqMiniApp.getPath();
            if (TextUtils.isEmpty(path)) {
                errorCode = 10086;
                return false;
            }

            if (TextUtils.isEmpty(shareContent.getTargetUrl())) {
                errorCode = 10022;
                return false;
            }
            if (TextUtils.isEmpty(shareContent.getImageUrl())) {
                errorCode = 10023;
                return false;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 7);
            bundle.putString("imageUrl", shareContent.getImageUrl());
            bundle.putString("targetUrl", shareContent.getTargetUrl());
            bundle.putString("mini_program_appid", appId);
            bundle.putString("mini_program_path", path);
            bundle.putString("mini_program_type", "3");

            // Unlike shareH5, title and summary are optional here.
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                bundle.putString("title", shareContent.getTitle());
            }
            if (!TextUtils.isEmpty(shareContent.getText())) {
                bundle.putString("summary", shareContent.getText());
            }
            shareToQq(bundle);
            return true;
        }
        errorCode = 10080;
        return false;
    }

    @Override
    public boolean checkFile(final ShareContent shareContent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40615);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(shareContent.getFileName())) {
            errorCode = 10071;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getFileUrl())) {
            errorCode = 10072;
            return false;
        }

        // Success reports 10000 before sharing. The file is then shared through the inherited
        // shareAnyFile with a Uri, not through the Tencent SDK.
        FileDownloader.getInstance().download(shareContent, new FileCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String path) {
                if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 40603).isSupported) {
                    return;
                }
                ShareEvent.sendResult(10000, shareContent);
                shareAnyFile(ShareUriUtils.toUri(path));
            }

            @Override
            public void onFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40602).isSupported) {
                    return;
                }
                ShareEvent.sendResult(10073, shareContent);
            }
        });
        return true;
    }

    @Override
    public boolean shareVideoContent(final ShareContent shareContent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContent}, this, changeQuickRedirect, false, 40613);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(shareContent.getVideoUrl())) {
            errorCode = 10061;
            return false;
        }

        VideoDownloader downloader = new VideoDownloader();
        // As with files, the download runs first. The video goes out through the inherited
        // shareVideo, and a failure is reported later as 10066.
        downloader.download(shareContent, new VideoCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40600).isSupported) {
                    return;
                }
                ShareEvent.sendResult(10066, shareContent);
            }

            @Override
            public void onSuccess(String filePath) {
                if (PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 40601).isSupported) {
                    return;
                }
                ShareEvent.sendResult(10000, shareContent);
                shareVideo(ShareUriUtils.toUri(filePath));
            }
        });
        return true;
    }

    /**
     * Delays the image share until the file check completes on newer Android versions. SDK 30 and
     * above wait for onReady, while SDK 29 and below share immediately.
     */
    private void shareWithFileCheck(final Bundle params, final ShareContent shareContent) {
        if (PatchProxy.proxy(new Object[]{params, shareContent}, this, changeQuickRedirect, false, 40606).isSupported) {
            return;
        }
        // Above API 29 the image file is prepared before it is handed to QQ
        if (Build.VERSION.SDK_INT > 29) {
            // The share happens only inside onReady. If checkFileAccess never calls it, QQ is not
            // opened.
            ShareUriUtils.checkFileAccess(context, shareContent, new ActionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onReady() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40599).isSupported) {
                        return;
                    }
                    shareToQq(params);
                }
            });
        } else {
            shareToQq(params);
        }
    }

    private void shareToQq(Bundle params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 40614).isSupported) {
            return;
        }
        // A null bundle is ignored, with no error code or event.
        if (params == null) {
            return;
        }
        String appName = IntentUtils.getAppName(context);

        // Falls back to the default app-name string when the host app's name is empty.
        params.putString("appName", TextUtils.isEmpty(appName) ? context.getString(R.string.share_sdk_default_app_name) : appName);
        try {
            // Prefers the tracked top Activity. Otherwise the stored context is cast, and a
            // non-Activity context throws a ClassCastException that the catch below logs.
            Activity activity = ImageTokenChannel.getInstance().getTopActivity();
            if (activity == null) {
                activity = (Activity) context;
            }
            // The share result comes back through QqChannelHandler.uiListener. Exceptions thrown
            // here are only logged, and no ShareEvent is sent.
            tencent.shareToQQ(activity, params, QqChannelHandler.uiListener);
        } catch (Exception e) {
            ShareLogger.error(e.toString());
        }
    }
}
