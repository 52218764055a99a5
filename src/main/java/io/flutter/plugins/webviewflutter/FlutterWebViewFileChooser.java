package io.flutter.plugins.webviewflutter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import io.flutter.plugins.webviewflutter.extensions.DpUtils;
import io.flutter.plugins.webviewflutter.extensions.PermissionHintView;
import io.flutter.plugins.webviewflutter.extensions.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类功能：处理文件选择、拍照、录像
 */
public class FlutterWebViewFileChooser {

    /**
     * Request codes for the three launched intents. onActivityResult returns false for any other
     * code, so the host can route it elsewhere.
     */
    private static final int REQUEST_SELECT_FILE = 10000000;
    private static final int TAKE_VIDEO = 10000001;
    private static final int TAKE_PICTURE = 10000002;
    /**
     * Permission request codes matched in onRequestPermissionsResult. Each request asks for one
     * permission, so only grantResults[0] is read there.
     */
    private static final int REQUEST_CAMERA = 10000003;
    private static final int REQUEST_STORAGE = 10000004;
    private static final int REQUEST_RECORD_AUDIO = 10000005;
    /**
     * Extra key under which startTakePicture passes imageFileData to the camera intent.
     */
    private static String PHOTOPATH = "PhotoPath";
    /**
     * Set through setActivity. Every dialog, permission check, file creation and intent launch
     * here uses it, so it must be non-null before the chooser is used.
     */
    private static Activity activity;
    /**
     * Callback of the pending chooser request; null means nothing is pending. Handing it null
     * tells the WebView the choice was cancelled.
     */
    private static volatile ValueCallback<Uri[]> fileChosenCallback;
    /**
     * Output Uris of the capture intents, returned to the callback on RESULT_OK.
     */
    private static Uri photoUri;
    private static Uri videoUri;
    /**
     * Fallback results for a REQUEST_SELECT_FILE result with no data; when both are set,
     * videoFileData wins.
     */
    private static String videoFileData;
    private static String imageFileData;
    private static android.widget.PopupWindow popupWindow;
    private static PopupWindow permissionHintWindow;
    /**
     * Record which action the user chose, so the dismiss listener, the permission results and
     * onActivityResult know what to resume or return.
     */
    private static boolean needTakePicture = false;
    private static boolean needPickPicture = false;
    private static boolean needTakeVideo = false;

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * When the popup is showing and no picture flag is set, dismissDialog's listener already
     * answers null and clears the field, so resetFileCallback then finds null. Otherwise
     * resetFileCallback answers. Either way the callback is answered only once here.
     */
    public static void cancelDialog() {
        dismissDialog();
        resetFileCallback();
    }

    /**
     * Answers null and clears the field, so a second call does nothing; with no pending callback
     * it is a no-op.
     */
    public static void resetFileCallback() {
        if (fileChosenCallback != null) {
            fileChosenCallback.onReceiveValue(null);
            fileChosenCallback = null;
        }
    }

    /**
     * Nulls the field only when the popup was showing; the dismiss fires the listener set in
     * showBottomDialog.
     */
    static void dismissDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    static void dismissPermissionHint() {
        if (permissionHintWindow != null && permissionHintWindow.isShowing()) {
            permissionHintWindow.dismiss();
            permissionHintWindow = null;
        }
    }

    /**
     * Clears all per-request state at the start of each chooser request, so flags or Uris from an
     * earlier request cannot steer this one.
     */
    static void initData() {
        fileChosenCallback = null;
        photoUri = null;
        videoUri = null;
        imageFileData = null;
        videoFileData = null;
        needTakePicture = false;
        needPickPicture = false;
        needTakeVideo = false;
    }

    /**
     * Opens a content picker limited to images; the result arrives in onActivityResult under
     * REQUEST_SELECT_FILE. It always returns true.
     */
    private static boolean startPickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
        return true;
    }

    /**
     * Returns true when CAMERA is granted or on API below 21. Otherwise it shows the hint popup,
     * requests the permission and returns false. The caller must then stop, and
     * onRequestPermissionsResult resumes the action under REQUEST_CAMERA.
     */
    static boolean checkCameraPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int hasCAMERAPermission = ContextCompat.
                    checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (hasCAMERAPermission != PackageManager.PERMISSION_GRANTED) {
                showPermissionHint(activity.getString(R.string.camera_permission_hint_title),
                        activity.getString(R.string.camera_permission_hint));
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA);
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern for RECORD_AUDIO, resumed under REQUEST_RECORD_AUDIO.
     */
    static boolean checkRecordAudioPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int hasRecordAudioPermission = ContextCompat.
                    checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                showPermissionHint(activity.getString(R.string.record_audio_permission_hint_title),
                        activity.getString(R.string.record_audio_permission_hint));
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_RECORD_AUDIO);
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern for WRITE_EXTERNAL_STORAGE, resumed under REQUEST_STORAGE.
     */
    static boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int hasRecordAudioPermission = ContextCompat.
                    checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                showPermissionHint(activity.getString(R.string.storage_permission_hint_title),
                        activity.getString(R.string.storage_permission_hint));
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_STORAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Names the file img_<yyyyMMdd_HHmmss>_ plus the random digits createTempFile adds, with a
     * .jpeg suffix, in the app's external Pictures directory. If getExternalFilesDir returns null,
     * createTempFile uses the default temp directory.
     */
    private static File createImage() throws IOException {
        File imageFile;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img" + "_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        imageFile = File.createTempFile(imageFileName, ".jpeg", storageDir);

        return imageFile;
    }

    private static File createVideo() throws IOException {
        File videoFile;
        // mm means minutes in SimpleDateFormat, so this prefix holds year, minute and second;
        // uniqueness comes from createTempFile's added digits. Videos also go to the Pictures
        // directory, with a .3gp suffix.
        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String videoFileName = "file" + "_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        videoFile = File.createTempFile(videoFileName, ".3gp", storageDir);
        return videoFile;
    }

    /**
     * Shows a full-screen, focusable popup over the activity. The popup's root view and its
     * camera, album and cancel entries each get a click handler below.
     */
    static void showBottomDialog() {


        View inflate = LayoutInflater.from(activity).inflate(R.layout.bottomsheet_dialog, null);


        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        View rootInflate = LayoutInflater.from(activity).inflate(R.layout.bottomshett_root, null);

        popupWindow.showAtLocation(rootInflate, Gravity.BOTTOM, 0, 0);

        // Camera and album handlers set their flag before dismissing, so this listener keeps the
        // callback pending for them. Back, outside touch, backdrop and cancel end here with a null
        // answer; needTakeVideo is not checked.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!needTakePicture && !needPickPicture) {
                    resetFileCallback();
                }
            }
        });

        // A tap on the popup's backdrop, outside its entries, cancels the request.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        inflate.findViewById(R.id.open_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before dismissDialog; otherwise the dismiss listener would
                // answer null and clear the callback before the camera starts.
                needTakePicture = true;
                dismissDialog();
                // When permission is missing, the capture resumes later in
                // onRequestPermissionsResult under REQUEST_CAMERA.
                if (checkCameraPermission()) {
                    //需要启动相机之前判断有无camera权限
                    startTakePicture();
                }

            }
        });
        inflate.findViewById(R.id.open_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needPickPicture = true;
                dismissDialog();
                // When storage permission is missing, the REQUEST_STORAGE result reaches the
                // branch that calls startPickPicture.
                if (checkStoragePermission()) {

                    startPickPicture();
                }

            }
        });

        inflate.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });


    }

    /**
     * Launches the camera with EXTRA_OUTPUT pointing at a new file, so the photo lands at photoUri
     * and onActivityResult can return that Uri.
     */
    private static boolean startTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImage();
                takePictureIntent.putExtra(PHOTOPATH, imageFileData);
            } catch (IOException ignored) {

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri =
                            FileProvider.getUriForFile(
                                    activity,
                                    activity.getApplicationContext()
                                            .getPackageName()
                                            + ".webviewfileprovider",
                                    photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                activity.startActivityForResult(takePictureIntent, TAKE_PICTURE);
                return true;
            }
        }
        // Reached when no camera app resolves or the file could not be created: the callback gets
        // null, but the field is not cleared. Callers here ignore the return value.
        if (fileChosenCallback != null) {
            fileChosenCallback.onReceiveValue(null);
        }
        return false;
    }

    /**
     * Mirrors startTakePicture for video and stores the output Uri in videoUri. Unlike
     * startTakePicture it returns true on both paths, and no caller here reads the result.
     */
    private static boolean startTakeVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(activity.getPackageManager()) != null) {
            File videoFile = null;
            try {
                videoFile = createVideo();
            } catch (IOException ignored) {

            }
            // Continue only if the File was successfully created
            if (videoFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoUri =
                            FileProvider.getUriForFile(
                                    activity,
                                    activity.getApplicationContext()
                                            .getPackageName()
                                            + ".webviewfileprovider",
                                    videoFile);
                } else {
                    videoUri = Uri.fromFile(videoFile);
                }
                // Kept as the fallback result for a select-file result that arrives without data.
                videoFileData = "content:" + videoFile.getAbsolutePath();
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                activity.startActivityForResult(takeVideoIntent, TAKE_VIDEO);
                return true;
            }
        }
        if (fileChosenCallback != null) {
            fileChosenCallback.onReceiveValue(null);
        }
        return true;
    }

    public static void setActivity(Activity activity) {
        FlutterWebViewFileChooser.activity = activity;
    }

    /**
     * Replaces any hint already shown with a new full-width popup at the top, 20dp down.
     * onRequestPermissionsResult removes it when the user answers.
     */
    static void showPermissionHint(String title, String message) {
        dismissPermissionHint();
        PermissionHintView permissionHintView = new PermissionHintView(activity);
        permissionHintView.setTitle(title);
        permissionHintView.setMsg(message);
        permissionHintWindow = new PopupWindow(permissionHintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        View rootInflate = LayoutInflater.from(activity).inflate(R.layout.bottomshett_root, null);

        permissionHintWindow.showAtLocation(rootInflate, Gravity.TOP, 0, DpUtils.dpToPx(20, activity));

    }


    /**
     * Returns false below API 21, where FileChooserParams is unavailable, leaving the callback to
     * the WebView. Otherwise it returns true and holds the callback until it is answered.
     */
    static boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        initData();
        fileChosenCallback = filePathCallback;
        boolean showDialog = false;
        for (String type : fileChooserParams.getAcceptTypes()) {
            for (String s : type.split(", ?+")) {
                switch (s) {
                    case "video/*":
                        needTakeVideo = true;
                        break;
                    default:
                        showDialog = true;
                }
            }
        }
        if (showDialog) {
            showBottomDialog();
            return true;
        } else {
            if (needTakeVideo) {
                //判断权限
                if (checkCameraPermission() && checkRecordAudioPermission()) {
                    // Camera is checked first, so without it the audio check is not reached. The
                    // REQUEST_CAMERA result then checks audio before recording starts.
                    startTakeVideo();
                }

                return true;
            }
        }
        // With an empty accept-type array neither flag is set, nothing is launched, and the
        // callback stays pending.
        return true;
    }


    /**
     * Returns false for codes this class did not launch. Below API 21, or for a result code other
     * than OK or CANCELED, it returns true without answering the callback.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TAKE_PICTURE && requestCode != REQUEST_SELECT_FILE && requestCode != TAKE_VIDEO
        ) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_CANCELED) {
                // A result arriving with no pending callback, for example one already answered,
                // returns false.
                if (fileChosenCallback == null) {
                    return false;
                }
                fileChosenCallback.onReceiveValue(results);
                fileChosenCallback = null;
                return true;
            }
            if (resultCode == Activity.RESULT_OK) {
                if (fileChosenCallback == null) {
                    return false;
                }
                // The photo is returned only when the camera was chosen from the popup and
                // photoUri exists; the field is not cleared here.
                if (requestCode == TAKE_PICTURE) {
                    if (needTakePicture && photoUri != null) {
                        results = new Uri[]{photoUri};
                        fileChosenCallback.onReceiveValue(results);
                        dismissDialog();
                    }
                } else if (needTakeVideo && videoUri != null) {
                    results = new Uri[]{videoUri};
                    fileChosenCallback.onReceiveValue(results);
                    dismissDialog();
                } else if (requestCode == REQUEST_SELECT_FILE) {
                    String dataString = null;
                    ClipData clipData = null;

                    // A null data intent throws here. The catch leaves both values null, which
                    // sends the flow to the fallback branch below.
                    try {
                        clipData = data.getClipData();
                        dataString = data.getDataString();
                    } catch (Exception e) {
                        clipData = null;
                    }

                    // Check that we don't have a null data Intent, and if we do then test for
                    // capture modes
                    if (data == null || (dataString == null && clipData == null)) {
                        // With both fallbacks set, the video path overrides the image path. With
                        // neither, results stays null and the callback gets null.
                        if (imageFileData != null) {
                            results = new Uri[]{Uri.parse(imageFileData)};
                        }
                        if (videoFileData != null) {
                            results = new Uri[]{Uri.parse(videoFileData)};
                        }
                    } else {
                        // Multiple selection gives one Uri per ClipData item, in order; a count of
                        // 0 gives an empty array.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); ++i) {
                                results[i] = clipData.getItemAt(i).getUri();
                            }
                        } else {
                            // When the extras are missing or hold no "data" bitmap, the exception
                            // is swallowed and dataString keeps the getDataString value. So a
                            // plain pick returns its own data Uri.
                            try {
                                // 返回中带有缩略图时，将其存入相册并使用其地址
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                dataString = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
                            }catch (Exception e){
                            }

                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                    // Answers the callback without clearing the field, and dismisses the popup
                    // without nulling popupWindow.
                    fileChosenCallback.onReceiveValue(results);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    //重置录像标记
                    needTakeVideo = false;
                }
            }
        }
        return true;
    }

    /**
     * Always removes the permission hint first. Returns true for the three permission codes
     * requested here and false for any other, leaving it to the host.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        dismissPermissionHint();
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (needTakePicture) {
                    startTakePicture();
                } else if (needTakeVideo && checkRecordAudioPermission()) {
                    startTakeVideo();
                }
            } else {
                // After a denial, a false rationale result means the system will no longer prompt,
                // so the toast points the user to system settings. The request is then cancelled
                // with null.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    ToastUtil.show(activity, "请在手机的[系统设置]中打开应用的相机拍照权限，以使用相机功能");
                }
                resetFileCallback();
            }

            return true;
        }else if(requestCode == REQUEST_RECORD_AUDIO){
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (needTakeVideo ) {
                    startTakeVideo();
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                    ToastUtil.show(activity, "请在手机的[系统设置]中打开应用的录音权限，以使用录音功能");
                }
                resetFileCallback();
            }

            return true;
        }else if (requestCode == REQUEST_STORAGE) {
            // Storage result for a capture action. On grant, CAMERA is re-checked without a new
            // request; if it is missing, the callback gets null instead of a capture.
            if (!needPickPicture && (needTakeVideo || needTakePicture)) {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        if (needTakeVideo) {
                            startTakeVideo();
                        }
                        if (needTakePicture) {
                            startTakePicture();
                        }
                    } else if (fileChosenCallback != null) {
                        fileChosenCallback.onReceiveValue(null);
                        fileChosenCallback = null;
                    }
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtil.show(activity, "请在手机的[系统设置]中打开应用的存储权限，以使用此功能");
                    }
                    if (fileChosenCallback != null) {
                        fileChosenCallback.onReceiveValue(null);
                        fileChosenCallback = null;
                    }
                }

            } else {
                // Album path, also taken when no capture flag is set: a grant opens the image
                // picker, a denial answers null.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPickPicture();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ToastUtil.show(activity, "请在手机的[系统设置]中打开应用的存储权限，以使用此功能");
                    }
                    if (fileChosenCallback != null) {
                        fileChosenCallback.onReceiveValue(null);
                        fileChosenCallback = null;
                    }
                }

            }
            return true;
        }
        return false;
    }


}
