/*
 * Feeds one row of share channels to a RecyclerView, showing each channel's icon and title and
 * reporting clicks to the panel listener. Item views share one click listener that finds the bound
 * holder through the view tag set during binding. Icons come from a resource id or are loaded from
 * a URL through ImageTokenChannel and applied on the main thread, but only if the holder still
 * shows the same item.
 */
package com.bytedance.ug.sdk.share.impl.ui.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.share.AppResources;
import com.bytedance.ug.sdk.share.api.callback.BitmapCallback;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.panel.RtcEngineHolder;
import com.bytedance.ug.sdk.share.api.panel.ShareChannelItem;
import com.bytedance.ug.sdk.share.impl.config.ImageTokenChannel;
import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;
import com.bytedance.ug.sdk.share.impl.ui.utils.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShareChannelAdapter extends RecyclerView.Adapter {
    /**
     * The constructor copies the caller's list here, so later changes to that list do not reach
     * the adapter.
     */
    protected List<ShareChannelItem> items = new ArrayList<>();
    protected ShareContent shareEntity;
    protected Context context;
    protected LayoutInflater inflater;
    protected Resources resources;

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ShareChannelItem getItem(int position) {
        // Out-of-range positions, such as -1 for an unbound holder, give null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ShareChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChannelViewHolder(parent, viewType);
    }

    public int getItemLayoutId() {
        return AppResources.layout.ss_share_panel_channel_item;
    }

    public ShareChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(getItemLayoutId(), parent, false);
        // One listener serves every item view; it resolves the clicked holder through the tag set
        // in bindViewHolder.
        view.setOnClickListener(clickListener);
        return new ShareChannelViewHolder(view);
    }

    public void bindViewHolder(final ShareChannelViewHolder holder, int position) {

        final ShareChannelItem shareChannel = getItem(position);
        if (shareChannel == null) {
            return;
        }

        // A nonzero resource id wins over the URL; with neither set, the icon view is left
        // unchanged.
        if (shareChannel.getIconResId() != 0) {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, shareChannel.getIconResId()));
        } else if (!TextUtils.isEmpty(shareChannel.getIconUrl())) {
                String iconUrl = shareChannel.getIconUrl();
                ImageTokenChannel.getInstance().loadImage(iconUrl, new BitmapCallback() {
                    @Override
                    public void onLoaded(final Bitmap bitmap) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        // The load callback may arrive off the main thread, so the view update is
                        // posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // While the image loads, the holder may be recycled for another
                                // item or unbound (position -1, giving null); the identity check
                                // drops such stale bitmaps.
                                if (getItem(holder.getAdapterPosition()) != shareChannel) {
                                    return;
                                }
                                holder.icon.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                    }
                });
        }

        // A positive string resource wins over a plain title; with neither set, the title view is
        // left unchanged.
        if (shareChannel.getTitleResId() > 0) {
            holder.title.setText(shareChannel.getTitleResId());
        } else if (!TextUtils.isEmpty(shareChannel.getTitle())) {
            holder.title.setText(shareChannel.getTitle());
        }

        holder.itemView.setTag(holder);
        // Opacity is reset on every bind so a recycled view always starts fully visible.
        holder.itemView.setAlpha(1f);

        // The item's own bind runs last, so it can override the defaults set above.
        shareChannel.bind(holder.itemView, holder.icon, holder.title);
    }

    protected ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void doClick(View v) {

            Object obj = v.getTag();

            if (!(obj instanceof ShareChannelViewHolder)) {
                return;
            }

            ShareChannelViewHolder holder = (ShareChannelViewHolder) obj;
            // If the position is out of range, itemData is null and is still passed on; the public
            // flag is always true here.
            int position = holder.getLayoutPosition();
            ShareChannelItem itemData = getItem(position);

            if (listener != null) {
                listener.onItemClick(v, true, itemData);
            }
        }
    };

    protected List<ShareInfo> shareInfos;
    protected RtcEngineHolder shareContent;
    private SharePanel.Listener listener;

    public ShareChannelAdapter(Context context, List<ShareChannelItem> shareInfoList,
                               RtcEngineHolder configuration,
                               SharePanel.Listener listener) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resources = context.getResources();
        if (shareInfoList != null && !shareInfoList.isEmpty()) {
            this.items.addAll(shareInfoList);
        }
        if (shareEntity == null) {
            shareEntity = new ShareContent.Builder().build();
        }
        shareEntity = configuration.getShareContent();
        shareContent = configuration;

        shareInfos = new ArrayList<>();
        this.listener = listener;
    }
}
