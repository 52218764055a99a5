package com.bytedance.bdp.appbase.media;

import android.app.Activity;

import com.bytedance.bdp.bdpbase.service.IBdpService;
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig;

/**
 * 媒体选择的接口
 *
 */
public interface BdpMediaService extends IBdpService {
    /**
     * 进行图片选择的service
     *
     * @param activity        activity
     * @param pickCount       请求图片的个数
     * @param showAlbumView   是否显示相册入口
     * @param showACameraView 是否显示照相入口
     * @param imageListener   回调
     */
    void chooseImage(Activity activity, int pickCount, boolean showAlbumView, boolean showACameraView, final BdpChooseImageCallback imageListener);

    /**
     * 进行视频选择的service
     *
     * @param activity           activity
     * @param maxDuration        直接录像时的最长时长
     * @param showViewAlbumView  是否显示相册入口
     * @param showViewCameraView 是否显示照相入口
     * @param videoListener      回调
     */
    void chooseVideo(Activity activity, int maxDuration, boolean showViewAlbumView, boolean showViewCameraView, final BdpChooseVideoCallback videoListener);

    /**
     * Returns a file-chooser handler bound to the given activity. In BdpMediaServiceImpl every
     * call builds a new BdpFileChooseHandlerImpl, so handlers are not shared between callers and
     * each keeps the activity it was created with.
     */
    BdpFileChooseHandler createChooseFileHandler(final Activity activity);

    /**
     * 直接调起相机拍照。
     * @param activity activity
     * @param callback callback
     */
    void openImageCapture(Activity activity, final BdpChooseMediaCallback callback);

    /**
     * 直接调起相机录像。
     * @param activity activity
     * @param callback callback
     */
    void openVideoCapture(Activity activity, int maxDuration, final BdpChooseMediaCallback callback);

    /**
     * 通过BdpAlbumConfig进行选择媒体
     * @param activity activity
     * @param pickConfig 选中配置
     * @param callback callback
     */
    void startMediaPickActivity(final Activity activity, final BdpAlbumConfig pickConfig, final BdpChooseMediaCallback callback);
}
