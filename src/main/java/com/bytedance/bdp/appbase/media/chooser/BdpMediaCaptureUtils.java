/*
 * Starts the camera app to capture a photo or a video into a timestamped file under the app's
 * external cache directory, and looks up a video's thumbnail path in the media store. Both capture
 * methods first ask the permission service for CAMERA and do all their work in onGranted; on
 * denial nothing starts and the caller's callback is never called. Before launching, each records
 * the target file's absolute path in a static field of BdpMediaPickConfig, which a result handler
 * such as BdpMediaPickActivity.onActivityResult reads back. Request code 107 marks a photo and 106
 * a video.
 */
package com.bytedance.bdp.appbase.media.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bytedance.bdp.appbase.base.permission.PermissionRequestCallback;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.bdpbase.util.BdpActivityResultRequest;
import com.bytedance.bdp.serviceapi.defaults.image.BdpMediaPickConfig;
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult;
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;

public class BdpMediaCaptureUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single-column projection, so getVideoThumbPath can read the path at column index 0.
     */
    private static final String[] PATH_PROJECTION = {MediaStore.Video.Thumbnails.DATA};
    /**
     * The video id is bound through the ? placeholder from the selection arguments, and the
     * thumbnail kind is fixed at 1.
     */
    private static final String PATH_SELECTION = (MediaStore.Video.Thumbnails.KIND + " = 1 AND " + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?");

    public static void openImageCapture(final Activity activity, final BdpActivityResultRequest.Callback callback) {
        if (!PatchProxy.proxy(new Object[]{activity, callback}, null, changeQuickRedirect, true, 12524).isSupported) {
            LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
            linkedHashSet.add("android.permission.CAMERA");
            // The one-element permission set and the trailing tag string go to the host permission
            // service; the capture only proceeds from onGranted.
            BdpManager.getInst().getService(BdpPermissionService.class).requestPermissions(activity, linkedHashSet, new PermissionRequestCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.base.permission.PermissionRequestCallback
                public void onDenied(List<BdpPermissionResult> list) {
                }

                @Override // com.bytedance.bdp.appbase.base.permission.PermissionRequestCallback
                public void onGranted() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12520).isSupported) {
                        // The directory is reused if present; if it is absent and mkdirs fails,
                        // nothing is launched and the callback never fires.
                        File file = new File(activity.getApplicationContext().getExternalCacheDir(), "image");
                        if (file.exists() || file.mkdirs()) {
                            // The name comes from the wall clock, so currentTimeMillis 1234 gives
                            // "1234-tmp.jpg"; two calls in the same millisecond would target the
                            // same file.
                            File file2 = new File(file, System.currentTimeMillis() + "-tmp.jpg");
                            // Stored before the launch so the result handler can find the file;
                            // each call overwrites it, so only the latest capture's path is kept.
                            BdpMediaPickConfig.currentCameraPhotoPath = file2.getAbsolutePath();
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.putExtra("output", FileProvider.getUriForFile(activity, BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getFileProvider(), file2));
                            } else {
                                intent.putExtra("output", Uri.fromFile(file2));
                            }
                            // Request code 107 lets the result handler pick
                            // currentCameraPhotoPath.
                            new BdpActivityResultRequest(activity).startForResult(intent, 107, callback);
                        }
                    }
                }
            }, "bpea-miniapp_openImageCapture_permission");
        }
    }

    public static void openVideoCapture(final Activity activity, final int maxDuration, final BdpActivityResultRequest.Callback callback) {
        if (!PatchProxy.proxy(new Object[]{activity, Integer.valueOf(maxDuration), callback}, null, changeQuickRedirect, true, 12522).isSupported) {
            LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();
            linkedHashSet.add("android.permission.CAMERA");
            BdpManager.getInst().getService(BdpPermissionService.class).requestPermissions(activity, linkedHashSet, new PermissionRequestCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // com.bytedance.bdp.appbase.base.permission.PermissionRequestCallback
                public void onDenied(List<BdpPermissionResult> list) {
                }

                @Override // com.bytedance.bdp.appbase.base.permission.PermissionRequestCallback
                public void onGranted() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12521).isSupported) {
                        Uri uri = null;
                        File file = new File(activity.getApplicationContext().getExternalCacheDir(), "video");
                        if (file.exists() || file.mkdirs()) {
                            // Same naming scheme as photos, with a .3gp extension and no "-tmp"
                            // suffix.
                            File file2 = new File(file, System.currentTimeMillis() + ".3gp");
                            BdpMediaPickConfig.currentCameraVideoPath = file2.getAbsolutePath();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(activity, BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getFileProvider(), file2);
                            } else {
                                uri = Uri.fromFile(file2);
                            }
                            Intent intent = new Intent();
                            intent.setAction("android.media.action.VIDEO_CAPTURE");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.putExtra("output", uri);
                            // The key is the value of MediaStore.EXTRA_DURATION_LIMIT, which the
                            // camera app reads in seconds.
                            intent.putExtra("android.intent.extra.durationLimit", maxDuration);
                            // Request code 106 lets the result handler pick
                            // currentCameraVideoPath.
                            new BdpActivityResultRequest(activity).startForResult(intent, 106, callback);
                        }
                    }
                }
            }, "bpea-miniapp_openVideoCapture_permisson");
        }
    }

    public static String getVideoThumbPath(Context context, int videoId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, Integer.valueOf(videoId)}, null, changeQuickRedirect, true, 12523);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, PATH_PROJECTION, PATH_SELECTION, new String[]{String.valueOf(videoId)}, null);
            // Only the first matching row is read; a null cursor or an empty result yields null.
            return (cursor == null || !cursor.moveToFirst()) ? null : cursor.getString(0);
        } finally {
            // Runs even if getString throws, so the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
