/*
 * Backs the media picker grid. Position 0 is a camera cell when cameraType allows one, and every
 * later position maps to the medias list shifted by one. Selection lives in selectMedias, matched
 * by path and kept in tap order, and each cell's badge shows its 1-based place in that order. A
 * tap changes the selection, redraws the whole grid so the badges renumber, and then tells the
 * listener. Thumbnails are decoded on the IO pool and posted back to the main thread, where a path
 * tag decides whether the cell still wants them.
 */
package com.bytedance.bdp.appbase.media.chooser.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.bdptask.BdpTask;
import com.bytedance.bdp.appbase.media.BdpMediaEntity;
import com.bytedance.bdp.appbase.media.chooser.BdpMediaCaptureUtils;
import com.bytedance.bdp.appbase.ui.toast.ToastManager;
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest;
import com.bytedance.bdp.media.R;
import com.bytedance.bdp.serviceapi.defaults.image.BdpMediaPickConfig;

import java.util.ArrayList;

/**
 * The picker's grid: an optional camera cell first (camera type 1 photo, 2 video), then the
 * media, each tapped to select or unselect within the count and size limits.
 */
public class BdpMediaGridAdapter extends RecyclerView.Adapter<BdpMediaGridAdapter.MyViewHolder> {
    /**
     * Called only after a tap has changed the selection, with the live selected list rather than a
     * copy.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, BdpMediaEntity media, ArrayList<BdpMediaEntity> selected);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView media_image;
        public final TextView media_check;

        MyViewHolder(FrameLayout itemView, ImageView image, TextView check) {
            super(itemView);
            media_image = image;
            media_check = check;
        }
    }

    private final Activity activity;
    private final int cameraType;
    private ArrayList<BdpMediaEntity> medias;
    /**
     * The order is the selection order: the badge of entry i reads i+1.
     */
    private final ArrayList<BdpMediaEntity> selectMedias = new ArrayList<>();
    private final int maxSelectCount;
    /**
     * Compared with each media's size field in the same units; a file exactly at the limit can
     * still be picked.
     */
    private final long maxSelectSize;
    private final BdpActivityResultRequest.Callback cameraCallback;
    private OnRecyclerViewItemClickListener listener;

    public BdpMediaGridAdapter(Activity activity, int cameraType, ArrayList<BdpMediaEntity> medias,
                               ArrayList<BdpMediaEntity> defaultSelected, int maxSelectCount, long maxSelectSize,
                               BdpActivityResultRequest.Callback cameraCallback) {
        this.activity = activity;
        this.cameraType = cameraType;
        this.medias = medias;
        // The defaults are copied into the adapter's own list, so later changes to the caller's
        // list don't reach the grid.
        if (defaultSelected != null) {
            selectMedias.addAll(defaultSelected);
        }
        this.maxSelectCount = maxSelectCount;
        this.maxSelectSize = maxSelectSize;
        this.cameraCallback = cameraCallback;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The selection survives new data, so a selected entry whose path is in the new list shows its
     * badge again.
     */
    public void updateAdapter(ArrayList<BdpMediaEntity> medias) {
        this.medias = medias;
        notifyDataSetChanged();
    }

    public ArrayList<BdpMediaEntity> getSelectMedias() {
        return selectMedias;
    }

    private boolean hasCamera() {
        return cameraType == 1 || cameraType == 2;
    }

    /**
     * Entries are matched by path, not identity, so a separate object for the same file counts as
     * selected; entries with a null path never match.
     */
    private int indexOfSelected(BdpMediaEntity media) {
        for (int i = 0; i < selectMedias.size(); i++) {
            if (selectMedias.get(i).path != null && selectMedias.get(i).path.equals(media.path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        // Cell height is the parent's width divided by the span count, e.g. a 1080 px wide parent
        // over 4 spans gives 270 px. Before the parent is measured, it falls back to wrap content.
        int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / BdpMediaPickConfig.GridSpanCount : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView check = new TextView(parent.getContext());
        check.setTextColor(Color.WHITE);
        check.setGravity(Gravity.CENTER);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new MyViewHolder(cell, image, check);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Clearing the tag makes a thumbnail still loading for this cell's previous media drop its
        // result instead of covering the camera icon.
        if (hasCamera() && position == 0) {
            holder.media_image.setImageResource(android.R.drawable.ic_menu_camera);
            holder.media_image.setTag(R.id.media_image_tag, null);
            holder.media_check.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraType == 1) {
                        BdpMediaCaptureUtils.openImageCapture(activity, cameraCallback);
                    } else {
                        // The video length limit comes from the hosting activity's intent, and is
                        // 60 when the extra is absent.
                        BdpMediaCaptureUtils.openVideoCapture(activity, activity.getIntent().getIntExtra("max_select_duration", 60), cameraCallback);
                    }
                }
            });
            return;
        }
        final BdpMediaEntity media = medias.get(hasCamera() ? position - 1 : position);
        int selected = indexOfSelected(media);
        holder.media_check.setText(selected >= 0 ? String.valueOf(selected + 1) : "");
        loadThumb(holder.media_image, media);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up again at tap time, because the selection may have changed
                // since this cell was bound.
                int index = indexOfSelected(media);
                // Unselecting is always allowed. A new pick must first fit the count limit and
                // then the size limit, and either refusal shows a toast and returns without
                // notifying the listener.
                if (index >= 0) {
                    selectMedias.remove(index);
                } else if (selectMedias.size() >= maxSelectCount) {
                    ToastManager.getGlobalInstance().showToast(activity, activity.getString(R.string.bdp_media_max_count_tip, maxSelectCount), 1500L);
                    return;
                } else if (media.size > maxSelectSize) {
                    ToastManager.getGlobalInstance().showToast(activity, activity.getString(R.string.bdp_media_max_size_tip), 1500L);
                    return;
                } else {
                    selectMedias.add(media);
                }
                // The whole grid is redrawn because removing one entry renumbers the later ones:
                // unselecting the first of three turns badges 2 and 3 into 1 and 2.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(v, media, selectMedias);
                }
            }
        });
    }

    /** Decodes a small thumbnail off the main thread; the tag drops it if the cell was rebound meanwhile. */
    private void loadThumb(final ImageView view, final BdpMediaEntity media) {
        // Without this, a recycled view would show its previous thumbnail until this one loads.
        view.setImageDrawable(null);
        view.setTag(R.id.media_image_tag, media.path);
        BdpPool.execute(BdpTask.TaskType.IO, new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                if (media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(media.path, MediaStore.Images.Thumbnails.MINI_KIND);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(media.path, options);
                    int sample = 1;
                    // Doubles the sample while both halved sides stay at least 256 px: a 4000x3000
                    // photo reaches sample 8 and decodes at 500x375. An unreadable file leaves the
                    // sizes unset, so the loop is skipped and the decode yields null.
                    while (options.outWidth / (sample * 2) >= 256 && options.outHeight / (sample * 2) >= 256) {
                        sample *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sample;
                    bitmap = BitmapFactory.decodeFile(media.path, options);
                }
                BdpPool.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Only a cell still tagged with this path takes the bitmap, and a null
                        // bitmap clears it.
                        if (media.path != null && media.path.equals(view.getTag(R.id.media_image_tag))) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null media count as none, so the grid can still show just the camera cell.
        return (medias == null ? 0 : medias.size()) + (hasCamera() ? 1 : 0);
    }
}
