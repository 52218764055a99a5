/*
 * Caches the icon and channel name views of one share-channel item view so binding need not look
 * them up again.
 */
package com.bytedance.ug.sdk.share.impl.ui.panel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.share.AppResources;

public class ShareChannelViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;

    public ShareChannelViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(AppResources.id.icon);
        title = itemView.findViewById(AppResources.id.channel_name);
    }
}
