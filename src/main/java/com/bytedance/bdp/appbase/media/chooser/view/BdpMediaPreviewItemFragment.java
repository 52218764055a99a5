/*
 * Shows one media entry as a preview page. newInstance stores the entity under the "media"
 * argument key, onCreateView inflates the item layout, and onViewCreated finds the photo and play
 * views before handing the entity to initPlayerView. An entry whose mediaType is 3 gets a still
 * frame or thumbnail and a play button that opens the file in an outside viewer. Any other entry
 * is loaded through the image service as a center-cropped, screen-sized image. Each method first
 * asks PatchProxy about the call and, when it reports the call supported, skips its own body.
 */
package com.bytedance.bdp.appbase.media.chooser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bytedance.bdp.appbase.media.BdpMediaEntity;
import com.bytedance.bdp.appbase.media.chooser.BdpMediaCaptureUtils;
import com.bytedance.bdp.appbase.media.chooser.adapter.VideoThumbLoader;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.UIUtils;
import com.bytedance.bdp.bdpbase.util.UriUtil;
import com.bytedance.bdp.resource.R;
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpHostInfo;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

public class BdpMediaPreviewItemFragment extends Fragment {

    /**
     * Static redirect passed to every PatchProxy.proxy call in this class; the anonymous click
     * listener declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both views are found in onViewCreated and filled by initPlayerView, so initPlayerView must
     * run only after they are bound.
     */
    private ImageView mPhotoView;
    private ImageView mPlayerView;

    public BdpMediaPreviewItemFragment() {
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12598).isSupported) {
            return;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 12594).isSupported) {
            return;
        }
        // With retain-instance on, the same fragment object and its fields survive activity
        // re-creation instead of being rebuilt.
        this.setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    private void initPlayerView(final BdpMediaEntity mediaEntity) {
        if (PatchProxy.proxy(new Object[]{mediaEntity}, this, changeQuickRedirect, false, 12595).isSupported) {
            return;
        }
        // The application context, not the activity, is what the click listener and the image
        // loads keep hold of.
        final Context context = this.getContext().getApplicationContext();
        // With no attached activity, the method draws nothing and leaves the play button as the
        // layout defines it.
        if (this.getActivity() == null) {
            return;
        }
        BdpLoadImageOptions options;
        if (mediaEntity.mediaType == 3) {
            // Video: show the first frame, falling back to a cached or generated thumbnail
            try {
                // Any exception from setDataSource or getFrameAtTime, such as a path the retriever
                // cannot read, falls to the outer catch and the thumbnail route.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(mediaEntity.path);
                    Bitmap bitmap = media.getFrameAtTime();
                    this.mPhotoView.setImageBitmap(bitmap);
                } finally {
                    try {
                        // Release is attempted whether or not a frame was read, and its own
                        // exception is swallowed so that it cannot trigger the thumbnail fallback.
                        media.release();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                // The thumbnail path is looked up by entity id. A null path or a missing file
                // sends the work to VideoThumbLoader, which works from the video path instead.
                String thumbPath = BdpMediaCaptureUtils.getVideoThumbPath(context, mediaEntity.id);
                if (thumbPath != null && (new File(thumbPath)).exists()) {
                    options = new BdpLoadImageOptions(new File(thumbPath));
                    // Center-crop plus a resize to screen width by height, for example 1080 by
                    // 2340, fills the view; loadImage then performs the load into mPhotoView.
                    options.centerCrop().resize(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context)).into(this.mPhotoView);
                    BdpManager.getInst().getService(BdpImageService.class).loadImage(context, options);
                } else {
                    VideoThumbLoader loader = new VideoThumbLoader();
                    loader.showThumb(mediaEntity.path, this.mPhotoView);
                }
            }

            // The play button is revealed only in this branch.
            this.mPlayerView.setVisibility(View.VISIBLE);
            this.mPlayerView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12593).isSupported) {
                        return;
                    }
                    try {
                        BdpHostInfo hostInfo = BdpManager.getInst().getService(BdpInfoService.class).getHostInfo();
                        File videoFile = new File(mediaEntity.path);
                        // The URI is built with the host's file provider. Any failure here, such
                        // as null host info or no activity able to handle the intent, is printed,
                        // and the tap does nothing.
                        Uri uri = UriUtil.getUriForFile(context, videoFile, hostInfo.getFileProvider());
                        BdpMediaPreviewItemFragment.this.startActivity(UriUtil.generateViewFileIntent(BdpMediaPreviewItemFragment.this.getContext(), uri, "video/*"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // Non-video entries are read directly from mediaEntity.path with the same crop and
            // screen-size options as the thumbnail route.
            options = new BdpLoadImageOptions(new File(mediaEntity.path));
            options.centerCrop().resize(UIUtils.getScreenWidth(context), UIUtils.getScreenHeight(context)).into(this.mPhotoView);
            BdpManager.getInst().getService(BdpImageService.class).loadImage(context, options);
        }

    }

    /**
     * The entity travels in the arguments Bundle under "media", the key onViewCreated reads back.
     * This lets a recreated fragment find the same entity.
     */
    public static BdpMediaPreviewItemFragment newInstance(BdpMediaEntity mediaEntity, String photoUrl) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mediaEntity, photoUrl}, null, changeQuickRedirect, true, 12596);
        if (proxyResult.isSupported) {
            return (BdpMediaPreviewItemFragment)proxyResult.result;
        } else {
            BdpMediaPreviewItemFragment fragment = new BdpMediaPreviewItemFragment();
            Bundle args = new Bundle();
            args.putParcelable("media", mediaEntity);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 12597).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        this.mPhotoView = view.findViewById(R.id.media_preview_photo);
        this.mPlayerView = view.findViewById(R.id.media_preview_play);
        Bundle bundle = this.getArguments();
        // Without arguments, the views stay as inflated and initPlayerView is never called.
        if (bundle == null) {
            return;
        }
        BdpMediaEntity entity = (BdpMediaEntity)bundle.getParcelable("media");
        this.initPlayerView(entity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12599);
        // The view is inflated with attachToRoot false, so the container only supplies layout
        // parameters and the fragment manager attaches the view.
        return proxyResult.isSupported ? (View)proxyResult.result : inflater.inflate(R.layout.media_preview_item, container, false);
    }
}
