/*
 * Declares a host service that loads and prefetches images described by BdpLoadImageOptions,
 * preloads given only a Context, and opens an image preview screen.
 */
package com.bytedance.bdp.serviceapi.hostimpl.ui;

import android.app.Activity;
import android.content.Context;
import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;

/**
 * Loads images and previews them.
 */
public interface BdpImageService extends IBdpService {
    void prefetchImage(Context context, BdpLoadImageOptions options);

    /**
     * Each image reaches the preview as a pair of a string and its BdpNetHeaders, along with an
     * int index and a listener for long presses.
     */
    boolean startImagePreviewActivity(Activity activity, String params, java.util.List<kotlin.Pair<String, BdpNetHeaders>> options, int selectedIndex, BdpImageService.OnLongClickListener onImageLongClick);

    void loadImage(Context context, BdpLoadImageOptions options);

    void preload(Context context);

    /** Told that a previewed image was long-pressed. */
    interface OnLongClickListener {
        void onLongClick(android.app.Activity activity, android.widget.ImageView view, java.io.File file, String uri, int position);
    }
}
