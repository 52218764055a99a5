/*
 * Implements the media service by choosing, per call, between direct camera capture through
 * BdpMediaCaptureUtils and the in-app picker BdpMediaPickActivity, which is started through
 * ActivityUtil with a result callback. Camera results are not read from the returned Intent: the
 * file path comes from static fields on BdpMediaPickConfig, and the file at that path is wrapped
 * as a single BdpMediaEntity. Picker results arrive as a parcelable list under "select_result".
 * Every path reports exactly one of onSuccess, onFail or onCancel to the caller's callback once
 * the launched activity returns.
 */
package com.bytedance.bdp.appbase.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.media.chooser.BdpMediaCaptureUtils;
import com.bytedance.bdp.appbase.media.chooser.BdpMediaPickActivity;
import com.bytedance.bdp.bdpbase.util.ActivityUtil;
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest;
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig;
import com.bytedance.bdp.serviceapi.defaults.image.BdpMediaPickConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择的实现类
 *
 */
public class BdpMediaServiceImpl implements BdpMediaService {

    /**
     * Each call builds a new handler bound to the given activity; nothing is cached here.
     */
    @Override
    public BdpFileChooseHandler createChooseFileHandler(final Activity activity) {
        return new BdpFileChooseHandlerImpl(activity);
    }

    /**
     * Capture result flow: a RESULT_OK code is checked first, then the stored path, then whether
     * the file exists, so each failure gets its own message.
     */
    @Override
    public void openImageCapture(Activity activity, final BdpChooseMediaCallback callback) {
        BdpMediaCaptureUtils.openImageCapture(activity, new BdpActivityResultRequest.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Any result code other than RESULT_OK, including a back press, becomes onCancel
                // rather than onFail.
                if (resultCode == Activity.RESULT_OK) {
                    List<BdpMediaEntity> mPickedImageList = new ArrayList<BdpMediaEntity>();
                    // The path is read from a static field when the result arrives, so it reflects
                    // whatever value that field holds at that moment.
                    String path = BdpMediaPickConfig.currentCameraPhotoPath;
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            // Only the path, the file name and the byte length come from the file;
                            // the other numeric arguments are 0 and the last is an empty string,
                            // so no width, height or duration is filled in.
                            BdpMediaEntity imageEntity = new BdpMediaEntity(path, file.getName(), 0, 0, file.length(), 0, "");
                            mPickedImageList.add(imageEntity);
                            callback.onSuccess(mPickedImageList);
                        } else {
                            callback.onFail("file not exist path:" + path);
                        }
                    } else {
                        callback.onFail("file path is empty");
                    }
                } else {
                    // The success list always holds exactly one entity, because one capture yields
                    // one file.
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Mirrors openImageCapture but reads currentCameraVideoPath, and maxDuration is passed on to
     * the capture utility.
     */
    @Override
    public void openVideoCapture(Activity activity, int maxDuration, final BdpChooseMediaCallback callback) {
        BdpMediaCaptureUtils.openVideoCapture(activity, maxDuration, new BdpActivityResultRequest.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    List<BdpMediaEntity> mPickedImageList = new ArrayList<BdpMediaEntity>();
                    // For example, if this field is empty when RESULT_OK arrives, the caller gets
                    // onFail("file path is empty").
                    String path = BdpMediaPickConfig.currentCameraVideoPath;
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            BdpMediaEntity videoEntity = new BdpMediaEntity(path, file.getName(), 0, 0, file.length(), 0, "");
                            mPickedImageList.add(videoEntity);
                            callback.onSuccess(mPickedImageList);
                        } else {
                            callback.onFail("file not exist path:" + path);
                        }
                    } else {
                        callback.onFail("file path is empty");
                    }
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * The picker is configured entirely from pickConfig, except the size cap, which is fixed.
     */
    @Override
    public void startMediaPickActivity(final Activity activity, final BdpAlbumConfig pickConfig, final BdpChooseMediaCallback callback) {
        Intent intent = new Intent(activity, BdpMediaPickActivity.class);
        // The intent keys here must match what BdpMediaPickActivity reads; a renamed key would
        // silently fall back to that activity's own defaults.
        intent.putExtra("select_mode",pickConfig.getPickMediaType());
        intent.putExtra("max_select_duration",pickConfig.getMaxDuration());
        // 2147483647L is Integer.MAX_VALUE passed as a long, the largest value this code sends for
        // the size limit.
        intent.putExtra("max_select_size",2147483647L);
        intent.putExtra("max_select_count", pickConfig.getSelectMaxCount());

        ActivityUtil.startActivityWithResultCallback(activity, intent, new BdpActivityResultRequest.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only result code 19901026 together with non-null data counts as a picker result;
                // RESULT_OK or RESULT_CANCELED from the picker both fall to the onFail branch.
                if (resultCode == 19901026 && data != null) {
                    ArrayList<BdpMediaEntity> selectItemList = data.getParcelableArrayListExtra("select_result");
                    if (callback != null) {
                        // A recognised result with a missing or empty list is reported as a
                        // cancel, not a failure.
                        if (selectItemList != null && !selectItemList.isEmpty()) {
                            callback.onSuccess(selectItemList);
                        } else {
                            callback.onCancel();
                        }
                    }
                } else {
                    // The failure message carries no detail, so the caller cannot tell a back
                    // press from other non-matching codes.
                    callback.onFail("error");
                }
            }
        });
    }

    /**
     * pickCount is forwarded as max_select_count only on the picker branch; the direct camera
     * branch always returns one image.
     */
    @Override
    public void chooseImage(
            Activity activity,
            int pickCount,
            boolean showAlbumView,
            boolean showACameraView,
            final BdpChooseImageCallback imageListener) {
        // Direct capture is chosen only when the camera is wanted and the album is not. For
        // example, (camera true, album true) and (false, false) both open the picker.
        if (showACameraView && !showAlbumView) {
            BdpMediaCaptureUtils.openImageCapture(activity, new BdpActivityResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        List<BdpMediaEntity> mPickedImageList = new ArrayList<BdpMediaEntity>();
                        String path = BdpMediaPickConfig.currentCameraPhotoPath;
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                BdpMediaEntity imageEntity = new BdpMediaEntity(path, file.getName(), 0, 0, file.length(), 0, "");
                                mPickedImageList.add(imageEntity);
                                imageListener.onSuccess(mPickedImageList);
                            } else {
                                imageListener.onFail("file not exist path:" + path);
                            }
                        } else {
                            imageListener.onFail("file path is empty");
                        }
                    } else {
                        imageListener.onCancel();
                    }
                }
            });
        } else {
            Intent intent = new Intent(activity, BdpMediaPickActivity.class);
            // Mode 100 is the image mode of the picker, and the video path below uses 102; the
            // picker activity interprets both.
            intent.putExtra("select_mode",100);
            intent.putExtra("max_select_size",2147483647L);
            intent.putExtra("max_select_count",pickCount);

            // The camera_type extra is added whenever the camera is requested or the album is
            // hidden. For example, (camera true, album true) adds it, (false, true) omits it, and
            // (false, false) adds it because the album flag is false.
            if (showACameraView || !showAlbumView) {
                intent.putExtra("camera_type", 1);
            }

            ActivityUtil.startActivityWithResultCallback(activity, intent, new BdpActivityResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Same result contract as startMediaPickActivity: 19901026 with data is
                    // success or cancel, and anything else is onFail("error").
                    if (resultCode == 19901026 && data != null) {
                        ArrayList<BdpMediaEntity> selectItemList = data.getParcelableArrayListExtra("select_result");
                        if (imageListener != null) {
                            // The picker's list is handed on as it is, so its size is bounded only
                            // by what the picker allowed under max_select_count.
                            if (selectItemList != null && !selectItemList.isEmpty()) {
                                imageListener.onSuccess(selectItemList);
                            } else {
                                imageListener.onCancel();
                            }
                        }
                    } else {
                        imageListener.onFail("error");
                    }
                }
            });
        }
    }

    /**
     * Same branching as chooseImage, but for video, with the camera path reading
     * currentCameraVideoPath.
     */
    @Override
    public void chooseVideo(Activity activity, int maxDuration, boolean showViewAlbumView, boolean showViewCameraView, BdpChooseVideoCallback videoListener) {
        // maxDuration reaches only the direct-capture call; the picker branch sends no duration
        // extra.
        if (showViewCameraView && !showViewAlbumView) {
            BdpMediaCaptureUtils.openVideoCapture(activity, maxDuration, new BdpActivityResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        List<BdpMediaEntity> mPickedImageList = new ArrayList<BdpMediaEntity>();
                        String path = BdpMediaPickConfig.currentCameraVideoPath;
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                BdpMediaEntity imageEntity = new BdpMediaEntity(path, file.getName(), 0, 0, file.length(), 0, "");
                                mPickedImageList.add(imageEntity);
                                videoListener.onSuccess(mPickedImageList);
                            } else {
                                videoListener.onFail("file not exist path:" + path);
                            }
                        } else {
                            videoListener.onFail("file path is empty");
                        }
                    } else {
                        videoListener.onCancel();
                    }
                }
            });
        } else {
            Intent intent = new Intent(activity, BdpMediaPickActivity.class);
            intent.putExtra("select_mode",102);
            intent.putExtra("max_select_size",2147483647L);
            // The video picker is limited to a single selection regardless of the arguments.
            intent.putExtra("max_select_count",1);
            // The same flag logic as chooseImage, but with camera type 2; for example, both flags
            // false still adds it.
            if (showViewCameraView || !showViewAlbumView) {
                intent.putExtra("camera_type", 2);
            }
            ActivityUtil.startActivityWithResultCallback(activity, intent, new BdpActivityResultRequest.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Success requires the same result code and non-null data as the image picker;
                    // an empty list falls back to onCancel.
                    if (resultCode == 19901026 && data != null) {
                        ArrayList<BdpMediaEntity> selectItemList = data.getParcelableArrayListExtra("select_result");
                        if (videoListener != null) {
                            if (selectItemList != null && !selectItemList.isEmpty()) {
                                videoListener.onSuccess(selectItemList);
                            } else {
                                videoListener.onCancel();
                            }
                        }
                    } else {
                        videoListener.onFail("error");
                    }
                }
            });
        }
    }
}
