/*
 * Runs one share request. It first checks that the WX or QQ app the content targets is installed.
 * It then tries each ShareMode from the content's list in order until one succeeds, or only the
 * single getShareType mode when that list is null or empty. For the WX and QQ types, shareWithMode
 * sends the component, token, image-token and video modes to their own channels and reports event
 * 10014 when they fail. All other cases go to a ShareChannel from ChannelFactory. The result is
 * true only when some attempt reports success.
 */
package com.bytedance.ug.sdk.share.impl.channel;

import android.content.Context;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareEvent;
import com.bytedance.ug.sdk.share.api.entity.ShareMode;
import com.bytedance.ug.sdk.share.impl.channel.base.ShareChannel;
import com.bytedance.ug.sdk.share.impl.channel.component.ComponentChannel;
import com.bytedance.ug.sdk.share.impl.channel.mode.TokenChannel;
import com.bytedance.ug.sdk.share.impl.channel.mode.VideoChannel;
import com.bytedance.ug.sdk.share.impl.core.ChannelTracker;
import com.bytedance.ug.sdk.share.impl.token.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.utils.IntentUtils;
import com.bytedance.ug.sdk.share.impl.utils.ToastUtils2;
import com.bytedance.ug.sdk.share.resource.ShareDrawables;
import com.bytedance.ug.sdk.share.resource.ShareStrings;

import java.util.List;

/**
 * 分享调度类
 */
public class ShareDispatcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean share(Context context, ShareContent shareContent) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, shareContent}, null, changeQuickRedirect, true, 41087);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // A null content fails at once, before any install check or tracking.
        if (shareContent == null) {
            return false;
        }

        // The install check runs once, before any mode is tried, so a missing app stops every mode
        // in the list.
        if (!checkAppInstalled(context, shareContent)) {
            return false;
        }

        final List<ShareMode> types = shareContent.getShareTypes();
        // Example: the list [SHARE_WITH_TOKEN, SHARE_WITH_COMPONENT] tries the token mode first;
        // if TokenChannel returns false, 10014 is reported and the component mode is tried next.
        if (types == null || types.size() <= 0) {
            return shareWithMode(context, shareContent.getShareType(), shareContent);
        } else {
            for (ShareMode shareType : types) {
                if (shareWithMode(context, shareType, shareContent)) {
                    return true;
                }
            }
        }

        // Reached only when a non-empty list was given and every mode in it returned false.
        return false;
    }

    private static boolean checkAppInstalled(Context context, ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, shareContent}, null, changeQuickRedirect, true, 41088);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Only WX, WX_TIMELINE, QQ and QZONE are checked; every other type, including null, passes
        // without a check.
        ChannelType channelType = shareContent.getChannelType();
        if (isWeChatChannel(channelType) || isQqChannel(channelType)) {
            String pkgName = channelType.packageName;
            if (!IntentUtils.isAppInstalled(pkgName)) {
                ShareEvent.report(10011, shareContent);

                // The toast type is 104 for the WX types and 105 for the QQ types, each shown with
                // its matching not-installed string, after event 10011 is reported.
                int toastType = isWeChatChannel(channelType) ? 104 : 105;
                int stringToast = isWeChatChannel(channelType) ? ShareStrings.wxNotInstalled : ShareStrings.qqNotInstalled;
                ToastUtils2.showToast(context, toastType, ShareDrawables.toastIcon, stringToast);

                return false;
            }

        }
        return true;
    }

    private static boolean isWeChatChannel(ChannelType channelType) {
        return channelType == ChannelType.WX || channelType == ChannelType.WX_TIMELINE;
    }

    private static boolean isQqChannel(ChannelType channelType) {
        return channelType == ChannelType.QQ || channelType == ChannelType.QZONE;
    }

    private static boolean shareWithMode(Context context, ShareMode shareMode, ShareContent shareContent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, shareMode, shareContent}, null, changeQuickRedirect, true, 41089);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        // The channel type is tracked on every attempt, so a list of three modes can track the
        // same type three times.
        ChannelType channelType = shareContent.getChannelType();

        ChannelTracker.getInstance().track(channelType);

        if (isWeChatChannel(channelType) || isQqChannel(channelType)) {
            if (shareMode == ShareMode.SHARE_WITH_COMPONENT) {
                // WX_TIMELINE is passed to ComponentChannel as WX; the other WX and QQ types pass
                // unchanged.
                boolean result = ComponentChannel.share(context, channelType == ChannelType.WX_TIMELINE ? ChannelType.WX : channelType, shareContent);
                if (!result) {
                    ShareEvent.report(10014, shareContent);
                }
                return result;
            } else if (shareMode == ShareMode.SHARE_WITH_TOKEN) {
                boolean result = TokenChannel.getInstance().share(context, channelType, shareContent);
                if (!result) {
                    ShareEvent.report(10014, shareContent);
                }
                return result;
            } else if (shareMode == ShareMode.SHARE_WITH_IMAGE_TOKEN) {
                boolean result = ImageTokenChannel.getInstance().share(context, shareContent);
                if (!result) {
                    ShareEvent.report(10014, shareContent);
                }
                return result;
            } else if (shareMode == ShareMode.SHARE_WITH_VIDEO) {
                // VideoChannel receives only the content, with no context or channel type.
                boolean result = VideoChannel.getInstance().share(shareContent);
                if (!result) {
                    ShareEvent.report(10014, shareContent);
                }
                return result;
            } else if (shareMode == ShareMode.SHARE_WITH_COMPONET_OPTIMIZE) {
                // This mode does not return here. It overwrites the content's title with its web
                // URL and falls through to the ChannelFactory path below. Because the same
                // ShareContent is reused, later modes in the list also see the changed title.
                shareContent.setTitle(shareContent.getWebUrl());
            }
        }

        // Reached by non-WX/QQ types, and by WX/QQ types with any mode not handled above; a null
        // channel counts as failure.
        final ShareChannel channel = ChannelFactory.createChannel(context, channelType);

        if (channel != null) {
            return channel.share(shareContent);
        }
        return false;
    }
}
