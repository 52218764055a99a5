/*
 * UI hooks for sharing: showPanel receives the panel and its channel items as a list of lists, and
 * onShareStart and onShareEnd mark the start and end of sharing a given ShareContent.
 */
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.channel.ShareChannelItem;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.impl.ui.panel.SharePanel;

import java.util.List;

public interface ShareUiCallback {

    /**
     * 展示面板时，会回调此方法。
     * @param sharePanel 分享面板对象
     * @param list 分享面板item信息
     */
    void showPanel(final SharePanel sharePanel, final List<List<ShareChannelItem>> list);

    /**
     * 分享开始回调。
     */
    void onShareStart(ShareContent shareContent);

    /**
     * 分享结束回调。
     */
    void onShareEnd(ShareContent shareContent);
}
