/*
 * Sends a WeChat open SDK share through component channels instead of the SDK request. send
 * decides whether the request's thumbnail bytes become an attached image, writes them to a temp
 * JPEG in the cache directory, turns that file into a Uri, and passes a list of zero or one Uri to
 * shareWithUri, which picks ComponentShareHandler or ComponentChannel. The context field is set in
 * send and read by later steps, including the deferred callback.
 */
package com.bytedance.ug.sdk.share.wxsend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.callback.ActionCallback;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareMode;
import com.bytedance.ug.sdk.share.impl.channel.component.ComponentChannel;
import com.bytedance.ug.sdk.share.impl.channel.component.ComponentShareHandler;
import com.bytedance.ug.sdk.share.impl.utils.ShareFileUtils;
import com.bytedance.ug.sdk.share.impl.utils.ShareUriUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ComponentWxSender implements WxSender {
    private Context context;

    /**
     * Static, so every instance shares it and each send overwrites it; the deferred write reads
     * whatever value it holds at that moment.
     */
    private static String sharedImagePath;

    @Override
    public void send(Context context, IWXAPI api, ShareContent content, SendMessageToWX.Req req) {
        if (content == null || context == null) {
            return;
        }
        this.context = context;
        sharedImagePath = ShareFileUtils.getCacheDirPath();
        if (TextUtils.isEmpty(sharedImagePath)) {
            return;
        }
        boolean hasThumb = req.message != null
                && req.message.thumbData != null
                && req.message.thumbData.length > 0;

        boolean isTimeLine = req.scene == SendMessageToWX.Req.WXSceneTimeline;

        Uri shareUri = null;
        // An image is attached for a timeline share with a thumbnail, or a chat share with a
        // thumbnail but no page URL and no link title; e.g. a chat share with thumbData and a page
        // URL attaches nothing and shareUri stays null.
        if ((isTimeLine && hasThumb) || (!isTimeLine && hasThumb && !hasShareContent(content))) {
            InputStream in = new ByteArrayInputStream(req.message.thumbData, 0, req.message.thumbData.length);
            // From Android N on, the file is written and shared only inside onReady, and its Uri
            // comes from shareFile instead of Uri.fromFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                final boolean finalIsTimeLine = isTimeLine;
                ShareUriUtils.executeWhenReady(this.context, content, new ActionCallback() {
                    @Override
                    public void onReady() {
                        if (ShareFileUtils.writeStreamToFile(in, sharedImagePath, "wx_share_temp.jpg")) {
                            File file = new File(sharedImagePath, "wx_share_temp.jpg");
                            shareFile(file, finalIsTimeLine, content);
                        }
                    }
                });

                // Returning here stops shareWithUri from also running at once with a null Uri.
                return;
            } else {
                // If the write fails, shareUri stays null and the share goes ahead with no
                // attachment.
                if (ShareFileUtils.writeStreamToFile(in, sharedImagePath, "wx_share_temp.jpg")) {
                    File file = new File(sharedImagePath, "wx_share_temp.jpg");
                    shareUri = Uri.fromFile(file);
                }
            }
        }
        shareWithUri(isTimeLine, content, shareUri);
    }

    /**
     * True when content is non-null and its page URL or link title is non-empty.
     */
    private boolean hasShareContent(ShareContent content) {
        if (content != null) {
            if (TextUtils.isEmpty(content.getPageUrl()) && TextUtils.isEmpty(content.getLinkTitle())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * True only when the com.tencent.mm package is installed with versionCode of at least 1320; a
     * null package manager or a missing package gives false.
     */
    private boolean isWeChatVersionSupported(Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            PackageInfo packageInfo = pm.getPackageInfo("com.tencent.mm", 0);
            if (packageInfo == null){
                return false;
            } else if (packageInfo.versionCode < 1320) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reaches StrictMode.disableDeathOnFileUriExposure by reflection; any exception yields false.
     */
    private boolean tryDisableFileUriExposure() {
        try {
            final Method disableDeathOnFileUriExposure = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            disableDeathOnFileUriExposure.invoke(null);
            return true;
        } catch (Exception e) {
            // do nothing here
        }
        return false;
    }

    private void shareByFileUri(File file, boolean isTimeLine, ShareContent content) {
        if (tryDisableFileUriExposure()) {
            Uri uri = Uri.fromFile(file);
            shareWithUri(isTimeLine, content, uri);
        }
    }

    /**
     * Prefers the Uri from ShareUriUtils.getFileUri; on null it falls back to a file Uri, and if
     * that fallback is refused nothing is shared.
     */
    private void shareFile(File file, boolean isTimeLine, ShareContent content) {
        Uri uri = ShareUriUtils.getFileUri(this.context, file);
        if (uri != null) {
            shareWithUri(isTimeLine, content, uri);
        } else {
            shareByFileUri(file, isTimeLine, content);
        }
    }

    private void shareWithUri(boolean isTimeLine, ShareContent content, Uri shareUri) {
        ArrayList<Uri> fileList = new ArrayList<>();
        if (shareUri != null) {
            fileList.add(shareUri);
        }
        ChannelType channelType = isTimeLine ? ChannelType.WX_TIMELINE : ChannelType.WX;

        // The optimized handler is used only for a timeline share in SHARE_WITH_COMPONET_OPTIMIZE
        // mode on a supported version; every other case goes to ComponentChannel.
        if (isTimeLine && content.getShareType() == ShareMode.SHARE_WITH_COMPONET_OPTIMIZE && isWeChatVersionSupported(this.context)) {
            ComponentShareHandler.getInstance().share(channelType, content, fileList);
        } else {
            ComponentChannel.share(context, channelType, content, fileList);
        }
    }
}
