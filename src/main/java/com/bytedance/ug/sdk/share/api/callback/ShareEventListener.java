/*
 * Listener contract for the share panel: handleChannel gets a clicked channel item and returns
 * whether the listener handles it itself, alongside selection, dismiss and visibility-toggle
 * notifications, with EmptyShareEventListener as a no-op default.
 */
package com.bytedance.ug.sdk.share.api.callback;

import com.bytedance.ug.sdk.share.api.channel.ShareChannelItem;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;

/**
 * 分享面板事件监听。
 */
public interface ShareEventListener {
    /**
     * 处理面板item点击。
     * @param channelItem 平台信息
     * @param content 内容
     * @param callback 回调
     * @return 是否自己处理
     */
    boolean handleChannel(ShareChannelItem channelItem, ShareContent content, ChannelHandleCallback callback);

    /**
     * 当前被点击的item
     * @param channelItem item平台信息
     */
    void onChannelSelected(ShareChannelItem channelItem);

    /**
     * 面板关闭
     */
    void onDismiss();

    /**
     * 面板显示状态改变
     * @param isShowing 是否显示
     */
    void onToggle(boolean isShowing);

    class EmptyShareEventListener implements ShareEventListener {

        @Override
        public boolean handleChannel(ShareChannelItem channelItem, ShareContent content, ChannelHandleCallback callback) {
            // Returning false declines every channel, so a caller checking this result never
            // treats a click as handled here.
            return false;
        }

        @Override
        public void onChannelSelected(ShareChannelItem channelItem) {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onToggle(boolean isShowing) {

        }
    }
}
