/*
 * Implements mini-app sharing by building a share panel from the share info and passing it to
 * ShareSdk, which shows it. share builds a page URL from the shareUrl in BittyManager.appInfo plus
 * an encoded channel and token. SharePanelListener then turns the user's channel choice into the
 * mini-app's success or failure callback. openShareDialog skips any dialog, and the policy flag
 * methods return fixed values.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.app.Activity
import com.quatetix.aurora_bitty.BittyManager
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareBaseInfo
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareCallback
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareDialogCallback
import com.bytedance.bdp.serviceapi.hostimpl.share.BdpShareService
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.bytedance.ug.sdk.share.ShareSdk
import com.bytedance.ug.sdk.share.api.callback.ChannelHandleCallback
import com.bytedance.ug.sdk.share.api.callback.ShareEventListener
import com.bytedance.ug.sdk.share.api.entity.ShareContent
import com.bytedance.ug.sdk.share.api.channel.ChannelType
import com.bytedance.ug.sdk.share.api.channel.ShareChannelItem
import com.bytedance.ug.sdk.share.api.panel.PanelContent
import com.bytedance.ug.sdk.share.impl.item.ChannelShareItem
import java.net.URLEncoder

class ShareService2 : BdpShareService {
    override fun isBlockChannelDefault(channel: String?, defaultValue: Boolean): Boolean {
        return false
    }

    override fun solidifyImageWhenImageShare(): Boolean {
        return true
    }

    override fun isSupportPictureToken(): Boolean {
        return false
    }

    override fun auditShareInfo(): Boolean {
        return true
    }

    override fun openShareDialog(activity: Activity, shareBaseInfo: BdpShareBaseInfo?, callback: BdpShareDialogCallback?, flag: Boolean) {
        // Reports a click on the "default" item at once, without showing a dialog. With a null
        // callback this does nothing.
        callback?.onItemClick("default", true)
    }

    /**
     * Nothing is stored here, so share results reach callers only through the callback passed to
     * share.
     */
    override fun registerShareCallback(callback: BdpShareCallback?) {
    }

    /**
     * Looked up once when the service is constructed; share reuses it to read the channel.
     */
    private val appCommonContext: AppCommonContext =
        ServiceManager.getService(AppCommonContext::class.java)
    override fun share(activity: Activity, shareBaseInfo: BdpShareBaseInfo?, callback: BdpShareCallback?): Boolean {
        var channel = appCommonContext.channel;
        // Both values are URL-encoded as UTF-8 query parameters. A null channel becomes
        // "local_test" and a missing token becomes the literal "null". For example, the channel "a
        // b" is encoded as "a+b".
        var aid = URLEncoder.encode(channel ?: "local_test", "utf-8");
        var token = URLEncoder.encode(shareBaseInfo?.shareToken ?: "null", "utf-8");
        val shareUrl = "${BittyManager.appInfo?.shareUrl}?utm_source=${aid}&token=${token}";
        // The panel id falls back to "3814_mini_1" when appInfo or its panelId is null. The event
        // listener wraps the caller's callback, so the outcome of the share is reported there.
        val panel = PanelContent.Builder(activity)
            .setCancelText("取消")
            .setShareContent(
                ShareContent.Builder()
                    .setLinkTitle(shareBaseInfo?.title)//标题
                    .setPageUrl(shareUrl)
                    .setShareImage(shareBaseInfo?.desc)
                    .setTitle(shareBaseInfo?.imageUrl)
                    .build()
            ).setPanelId(BittyManager.appInfo?.panelId ?: "3814_mini_1")
            .setEventListener(SharePanelListener(callback))
            .build()
        // share returns true as soon as the panel is created, before any channel is chosen. The
        // outcome arrives later through SharePanelListener.
        ShareSdk.createPanel(panel)

        return true
    }

    /**
     * Adapts panel events to the BdpShareCallback. EmptyShareEventListener covers the remaining
     * events, and of the overrides here only onChannelSelected acts.
     */
    class SharePanelListener(private val callback: BdpShareCallback?) : ShareEventListener.EmptyShareEventListener() {
        override fun onChannelSelected(panelItem: ShareChannelItem) {
            // Items that are not a ChannelShareItem with a ChannelType produce no callback at
            // all.
            if (panelItem is ChannelShareItem) {
                if (panelItem.channel is ChannelType) {
                    val channel = panelItem.channel as ChannelType
                    // Channels are matched by channelName. QQ, WX and WX_TIMELINE count as success
                    // at the moment they are selected. Every other ChannelType reports failure
                    // with a null argument.
                    if (channel.channelName == ChannelType.QQ.channelName || channel.channelName == ChannelType.WX.channelName || channel.channelName == ChannelType.WX_TIMELINE.channelName) {
                        callback?.onSuccess(null)
                    } else {
                        callback?.onFail(null)
                    }
                }
            }
        }

        override fun onToggle(isShowing: Boolean) {
        }

        override fun onDismiss() {
        }

        override fun handleChannel(
            panelItem: ShareChannelItem,
            shareModel: ShareContent,
            listener: ChannelHandleCallback?
        ): Boolean {
            // Returns false for every channel, without using the content or the listener.
            return false
        }
    }


}
