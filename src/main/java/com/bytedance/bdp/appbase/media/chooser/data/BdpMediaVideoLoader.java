/*
 * Reuses BdpMediaLoader's query and folder grouping, but limits the selection to MediaStore's
 * video type and titles the first folder with the video string resource.
 */
package com.bytedance.bdp.appbase.media.chooser.data;

import android.content.Context;
import android.provider.MediaStore;

import com.bytedance.bdp.media.R;

/** Loads every external video from MediaStore, grouped like BdpMediaLoader. */
public class BdpMediaVideoLoader extends BdpMediaLoader {
    public BdpMediaVideoLoader(Context context, BdpMediaLoadCallback callback) {
        super(context, callback, new int[]{MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}, R.string.bdp_media_title_video);
    }
}
