/*
 * Contract for a share panel: data is supplied through setData before show, loading can be started
 * and released separately, and the listener receives item clicks and dismissal.
 */
package com.bytedance.ug.sdk.share.impl.ui.panel;

import android.view.View;

import com.bytedance.ug.sdk.share.api.panel.RtcEngineHolder;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelItem;

import java.util.List;

public interface SharePanel {

    void setData(RtcEngineHolder shareContent, List<List<ShareChannelItem>> channelGroups,
                 Listener shareChannelClickListener);

    void dismiss();

    boolean isShowing();

    void show();

    void startLoading();

    void release();

    interface Listener {
        void onItemClick(View itemView, boolean isPublic, ShareChannelItem item);

        void onDismiss();
    }
}
