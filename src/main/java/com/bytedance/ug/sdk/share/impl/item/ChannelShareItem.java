/*
 * Share panel item for one channel type that supplies its icon and title and starts sharing when
 * used. Icon and title each resolve in three steps: a custom value set on the item, then the value
 * from ShareConfigManager, then a built-in resource for COPY_LINK, SYSTEM and SMS. shareWith hands
 * the content to ShareDispatcher and records the outcome through ShareEventHelper and
 * ShareMonitor.
 */
package com.bytedance.ug.sdk.share.impl.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ug.sdk.share.R;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.channel.ChannelType;
import com.bytedance.ug.sdk.share.api.panel.ShareItemType;
import com.bytedance.ug.sdk.share.impl.channel.ShareDispatcher;
import com.bytedance.ug.sdk.share.impl.config.ShareConfigManager;
import com.bytedance.ug.sdk.share.impl.event.ShareEventHelper;
import com.bytedance.ug.sdk.share.impl.event.ShareMonitor;
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager;
import com.bytedance.ug.sdk.share.impl.utils.ShareUtils;

public class ChannelShareItem extends TouchAlphaItem {
    public static ChangeQuickRedirect redirector = null;
    /**
     * Set in the constructor; it selects the icon and title and is what getChannel returns.
     */
    private ChannelType channel;

    @Override
    public ShareItemType getChannel() {
        return this.channel;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public ChannelShareItem(ChannelType channel) {
        this.channel = channel;
    }

    /**
     * Only a positive custom or configured id is used as is; a channel other than the three
     * built-in ones with no configured icon gets the configured value back, which is zero or less.
     */
    @Override
    public int getIconRes() {
        int iconRes;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirector, false, 41010);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (this.customIconRes > 0) {
            return this.customIconRes;
        }
        iconRes = ShareConfigManager.getInstance().getChannelIcon(this.channel);
        if (iconRes <= 0) {
            if (this.channel == ChannelType.COPY_LINK) {
                iconRes = R.drawable.share_ic_copy_link;
            } else if (this.channel == ChannelType.SYSTEM) {
                iconRes = R.drawable.share_ic_system;
            } else if (this.channel == ChannelType.SMS) {
                iconRes = R.drawable.share_ic_sms;
            }
        }
        return iconRes;
    }

    /**
     * An empty configured name falls back to a bundled string, which needs the SDK's app context;
     * with no context, or for any other channel, the title is an empty string.
     */
    @Override
    public String getTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirector, false, 41011);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (!TextUtils.isEmpty(this.customTitle)) {
            return this.customTitle;
        }
        String title = ShareConfigManager.getInstance().getChannelName(this.channel);
        if (TextUtils.isEmpty(title)) {
            title = "";
            if (ShareSdkManager.getInstance().getAppContext() != null) {
                if (this.channel == ChannelType.COPY_LINK) {
                    title = ShareSdkManager.getInstance().getAppContext().getString(R.string.share_copy_link);
                } else if (this.channel == ChannelType.SYSTEM) {
                    title = ShareSdkManager.getInstance().getAppContext().getString(R.string.share_system);
                } else if (this.channel == ChannelType.SMS) {
                    title = ShareSdkManager.getInstance().getAppContext().getString(R.string.share_sms);
                }
            }
        }
        return title;
    }

    /**
     * Null content does nothing. A true dispatch fires the success event and monitor status 1,
     * while false records only status 3. Both durations are measured from
     * ShareMonitor.shareStartTime, so it has to be set when the share begins for the elapsed time
     * to mean anything.
     */
    @Override
    public void shareWith(Context context, View view, ShareContent shareContent) {
        if (!PatchProxy.proxy(new Object[]{context, view, shareContent}, this, redirector, false, 41012).isSupported && shareContent != null) {
            if (ShareDispatcher.share(context, shareContent)) {
                ShareEventHelper.onShareSuccess(shareContent, ShareUtils.getLogExtra(shareContent));
                ShareMonitor.monitorShareResult(1, System.currentTimeMillis() - ShareMonitor.shareStartTime);
                return;
            }
            ShareMonitor.monitorShareResult(3, System.currentTimeMillis() - ShareMonitor.shareStartTime);
        }
    }
}
