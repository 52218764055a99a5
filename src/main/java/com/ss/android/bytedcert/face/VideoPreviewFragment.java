/*
 * Plays back a recorded face video, whose path comes from the ImageCapture singleton, and lets the
 * user either upload it or go back to recording. initViews binds the views, grabs frame zero as a
 * placeholder image and wires the VideoView prepared, info and completion listeners. onClick
 * starts or pauses playback and posts a repeating progress message. handleMsg answers that message
 * by copying the player position into the seek bar about once a second. Submitting reads the file
 * into memory and hands it to uploadVideo, which reports success to the host activity or offers a
 * retry; declining the retry deletes the file and reports a failure result. The listeners, the
 * handler loop and the lifecycle methods all share the isPlaying flag, the captured MediaPlayer
 * and the progress message code.
 */
package com.ss.android.bytedcert.face;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.R;
import com.ss.android.bytedcert.activities.VideoCheckCallback;
import com.ss.android.bytedcert.constants.ErrorCodes;
import com.ss.android.bytedcert.cvlibrary.FaceVerify;
import com.ss.android.bytedcert.cvlibrary.StillLiveness;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.face.base.BaseFragment;
import com.ss.android.bytedcert.manager.CertManager;
import com.ss.android.bytedcert.manager.ImageCapture;
import com.ss.android.bytedcert.manager.UploadManager;
import com.ss.android.bytedcert.model.CheckResult;
import com.ss.android.bytedcert.network.UploadApi;
import com.ss.android.bytedcert.i.CertRequestParams;
import com.ss.android.bytedcert.task.BackgroundTask;
import com.ss.android.bytedcert.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click listener for the play icon, video container, submit, back and
 * record views, and its own WeakHandler callback, so progress ticks arrive in handleMsg.
 */
public class VideoPreviewFragment extends BaseFragment implements View.OnClickListener, WeakHandler.IHandler {

    /**
     * Passed to every PatchProxy.proxy call; each method first asks the proxy and returns early,
     * with the proxy's result where there is one, when that result reports isSupported.
     */
    public static ChangeQuickRedirect quickRedirect;
    private final String tag;
    Resources resources;
    private CertManager sessionManager;
    private FaceVerify faceVerify;
    private StillLiveness stillLiveness;
    private WeakHandler handler;
    /**
     * Playback position in milliseconds; reset to 0 on pause and on completion.
     */
    private int currentPosition;
    /**
     * Length in milliseconds, set in onPrepared; it stays 0 until then, so the position check in
     * handleMsg cannot pass before the player is prepared.
     */
    private int duration;
    private VideoView videoView;
    private ImageView playIcon;
    private ImageView backButton;
    private ImageView firstFrameView;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar seekBar;
    private LinearLayout progressLayout;
    private Button submitButton;
    private Button recordButton;
    private ViewGroup playContainer;
    private ConstraintLayout topBar;
    private ConstraintLayout bottomBar;
    private TextView tipText;
    private ImageView leftIcon;
    private ImageView centerIcon;
    private ImageView rightIcon;
    private TextView headerText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView hintText;
    /**
     * Captured in onPrepared and null before that, which is why handleMsg and the seek listener
     * check it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Frame at time zero, used as a placeholder; null when no frame could be read, and then the
     * placeholder is never shown.
     */
    Bitmap firstFrame;
    MediaMetadataRetriever retriever;
    /**
     * Gates the tick loop: handleMsg stops rescheduling itself as soon as this is false.
     */
    private boolean isPlaying;
    /**
     * Message code for the progress tick; it is removed from the handler on pause, on completion
     * and when the container tap pauses playback.
     */
    private int progressMessage = 11110;
    /**
     * Stays empty unless initViews finds a non-empty path in ImageCapture.
     */
    private String videoPath = "";

    public VideoPreviewFragment() {
        this.tag = VideoPreviewFragment.class.getSimpleName();
        this.faceVerify = null;
        this.stillLiveness = null;
        // Bound to the main looper, so handleMsg runs on the UI thread and may touch views
        // directly.
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
        this.currentPosition = 0;
        this.duration = 0;
        isPlaying = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_preview;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // Same proxy guard as every method; when supported, none of the views below are bound.
        if (PatchProxy.proxy(new Object[]{rootView, savedInstanceState}, this, quickRedirect, false, 46493).isSupported) {
            return;
        }
        videoView = rootView.findViewById(R.id.video_view);
        playIcon =  rootView.findViewById(R.id.iv_play);
        backButton = rootView.findViewById(R.id.iv_back);
        firstFrameView = rootView.findViewById(R.id.iv_first_frame);
        currentTimeText = rootView.findViewById(R.id.tv_current_time);
        durationText = rootView.findViewById(R.id.tv_duration);
        seekBar = rootView.findViewById(R.id.sb_progress);
        progressLayout = rootView.findViewById(R.id.ll_progress);
        submitButton = rootView.findViewById(R.id.btn_submit);
        recordButton = rootView.findViewById(R.id.btn_record);
        playContainer = rootView.findViewById(R.id.video_container);
        playContainer.setOnClickListener(this);
        topBar =  rootView.findViewById(R.id.cl_top_bar);
        tipText = rootView.findViewById(R.id.tv_tip);
        bottomBar = rootView.findViewById(R.id.cl_bottom_bar);
        leftIcon =  rootView.findViewById(R.id.iv_left_icon);
        centerIcon = rootView.findViewById(R.id.iv_center_icon);
        rightIcon = rootView.findViewById(R.id.iv_right_icon);
        headerText =  rootView.findViewById(R.id.tv_header);
        titleText =  rootView.findViewById(R.id.tv_title);
        subtitleText = rootView.findViewById(R.id.tv_subtitle);
        hintText =  rootView.findViewById(R.id.tv_hint);
        // Both bars consume every touch, so taps on them are not passed on to views beneath them.
        topBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        bottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // Must come after the findViewById calls, because applyTheme colours the fields bound
        // above.
        applyTheme();
        if (!TextUtils.isEmpty(ImageCapture.getInstance().faceImageData)) {
            videoPath = ImageCapture.getInstance().faceImageData;
        }
        // A failing setDataSource is only logged; the frame lookup still runs afterwards.
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
        } catch (Exception e) {
            Logger.d(this.tag, "setData Exception");
        }
        // The retriever is released straight after this single frame is taken, since it is not
        // used again.
        firstFrame = retriever.getFrameAtTime(0);
        try {
            retriever.release();
        } catch (Exception e) {
            Logger.d(this.tag, "release Exception");
        }
        if (firstFrame != null) {
            firstFrameView.setImageBitmap(firstFrame);
            firstFrameView.setVisibility(View.VISIBLE);
        }
        // The duration becomes the seek bar maximum, so progress values are milliseconds, the same
        // unit that seekTo takes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                if (PatchProxy.proxy(new Object[]{mediaPlayer}, this, quickRedirect, false, 46474).isSupported) {
                    return;
                }
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                VideoPreviewFragment.this.mediaPlayer = mediaPlayer;
                durationText.setText(formatTime(duration));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // 4.2 以下没有开始渲染的回调，准备完成后直接隐藏第一帧
                    firstFrameView.setVisibility(View.GONE);
                    return;
                }
                // The still frame stays up until the player reports that rendering has started. At
                // that point the video view takes the placeholder's measured height, so the
                // picture fills the same space.
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mp, Integer.valueOf(what),
                                Integer.valueOf(extra)}, this, quickRedirect, false, 46473);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            Logger.e(tag, " mIvFirstFrame.setVisibility(View.GONE);");
                            if (firstFrameView != null && firstFrameView.getHeight() > 0) {
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                                        videoView.getLayoutParams();
                                params.height = firstFrameView.getHeight();
                                videoView.setLayoutParams(params);
                            }
                            firstFrameView.setVisibility(View.GONE);
                        }
                        // Returns true for every info code, not only rendering start.
                        return true;
                    }
                });
            }
        });
        // Stops the tick loop, restores the placeholder and rewinds the state, so the next play
        // starts from zero with the play icon shown.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (PatchProxy.proxy(new Object[]{mediaPlayer}, this, quickRedirect, false, 46475).isSupported) {
                    return;
                }
                handler.removeMessages(progressMessage);
                if (firstFrame != null) {
                    firstFrameView.setImageBitmap(firstFrame);
                    firstFrameView.setVisibility(View.VISIBLE);
                }
                isPlaying = false;
                currentPosition = 0;
                seekBar.setProgress(currentPosition);
                playIcon.setVisibility(View.VISIBLE);
            }
        });
        // The path is set after the prepared and completion listeners are registered, so
        // preparation finds them in place.
        videoView.setVideoPath(videoPath);
        playIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        // Every progress change updates the time label, including changes made by handleMsg; only
        // drags by the user seek the player, so ticks do not cause seeks.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, Integer.valueOf(progress),
                        Byte.valueOf(fromUser ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 46476).isSupported) {
                    return;
                }

                Logger.e(tag, "progress " + progress);
                currentTimeText.setText(formatTime(progress));

                if (fromUser) {
                    if (mediaPlayer != null) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            // On API 26 and above, SEEK_CLOSEST seeks to the exact position rather
                            // than to a nearby sync frame.
                            mediaPlayer.seekTo(progress, MediaPlayer.SEEK_CLOSEST);

                        } else mediaPlayer.seekTo(progress);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Deletes the video file named by faceImageData on a BackgroundTask, off the calling thread.
     * It is called only when the user declines to retry a failed upload.
     */
    private void cacheVideo() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46485).isSupported) {
            return;
        }
        BackgroundTask task = new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46480).isSupported) {
                    return;
                }
                if (!TextUtils.isEmpty(ImageCapture.getInstance().faceImageData)) {
                    FileUtils.deleteFile(ImageCapture.getInstance().faceImageData);
                }
            }
        });
        task.execute();
    }

    @Override
    public void initManager() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46487).isSupported) {
            return;
        }
        // Keeps the CertManager singleton and the fragment's resources.
        sessionManager = CertManager.getInstance();
        resources = getResources();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46496).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46481).isSupported) {
            return;
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46497).isSupported) {
            return;
        }
        super.onPause();
        // Stops the tick loop and pauses the view; onResume then rewinds to zero.
        this.currentPosition = 0;
        handler.removeMessages(progressMessage);
        videoView.pause();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46494).isSupported) {
            return;
        }
        super.onResume();
        playIcon.setVisibility(View.VISIBLE);
        // Coming back to the fragment always restarts from the beginning, with the play icon and
        // placeholder visible.
        videoView.seekTo(0);
        seekBar.setProgress(0);
        if (null != firstFrame) {
            firstFrameView.setImageBitmap(firstFrame);
            firstFrameView.setVisibility(View.VISIBLE);
        }
    }

    private void applyTheme() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46488).isSupported) {
            return;
        }
        // Colours are changed only in dark mode; otherwise the layout's own colours stay.
        if (CertManager.getInstance().getUiConfig().isDarkMode()) {
            topBar.setBackgroundColor(Color.parseColor("#161823"));
            backButton.setColorFilter(Color.parseColor("#E5FFFFFF"));
            tipText.setTextColor(Color.parseColor("#E5FFFFFF"));
            bottomBar.setBackgroundColor(Color.parseColor("#161823"));
            headerText.setTextColor(Color.parseColor("#E5FFFFFF"));
            titleText.setTextColor(Color.parseColor("#E5FFFFFF"));
            subtitleText.setTextColor(Color.parseColor("#E5FFFFFF"));
            leftIcon.setColorFilter(Color.parseColor("#E5FFFFFF"));
            centerIcon.setColorFilter(Color.parseColor("#E5FFFFFF"));
            rightIcon.setColorFilter(Color.parseColor("#E5FFFFFF"));
            hintText.setTextColor(Color.parseColor("#80FFFFFF"));
            recordButton.setTextColor(Color.parseColor("#E5FFFFFF"));
            recordButton.setBackgroundResource(R.drawable.bg_record_button_dark);
        }
    }

    /**
     * Wraps an integer and string error pair in a CheckResult for showResult.
     */
    private CheckResult toResult(Pair<Integer, String> error) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 46495);
        if (proxyResult.isSupported) {
            return (CheckResult) proxyResult.result;
        }
        return new CheckResult(error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 46483).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hidden ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 46491).isSupported) {
            return;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, quickRedirect, false, 46498).isSupported) {
            return;
        }
        if (msg.what == progressMessage) {
            if (!isPlaying) {
                return;
            }
            if (mediaPlayer == null) {
                handler.sendEmptyMessageDelayed(progressMessage, 1000);
                return;
            }
            currentPosition = mediaPlayer.getCurrentPosition();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // For example, with duration 12000 and position 4500, the placeholder is hidden
                // and the bar moves to 4500; at or past 12000 the bar is left unchanged.
                if (currentPosition < duration) {
                    firstFrameView.setVisibility(View.GONE);
                    try {
                        currentPosition = mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {
                        // If reading the position throws, the tick returns without re-posting, so
                        // the loop stops until playback is started again.
                        return;
                    }
                    seekBar.setProgress(currentPosition);
                }

            }
            handler.sendEmptyMessageDelayed(progressMessage, 1000);
        }
    }

    public static String formatTime(int mss) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(mss)}, null, quickRedirect, true, 46484);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (mss <= 0) return "00:00";
        // Rounds to the nearest whole second. For example, 65432 ms gives 65 s, so minNum is 1,
        // seconds becomes 5 and the result is "01:05"; 999 ms rounds to 1 and gives "00:01".
        int seconds = Math.round(mss / 1000f);
        String minText;
        String secondText;
        int minNum = seconds / 60;
        if (minNum > 0) {
            seconds = seconds - minNum * 60;
            // Values below ten get a leading zero; minutes are not capped, so 6000000 ms gives
            // "100:00".
            minText = minNum >= 10 ? minNum + "" : "0" + minNum;
        } else minText = "00";
        secondText = seconds >= 10 ? seconds + "" : "0" + seconds;
        StringBuilder text = new StringBuilder();
        text.append(minText).append(":").append(secondText);
        return text.toString();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 46486).isSupported) {
            return;
        }

        // Play icon: starts playback, shows the progress row and kicks off the tick loop with an
        // immediate message.
        if (v.getId() == R.id.iv_play) {
            playIcon.setVisibility(View.GONE);
            if (videoView != null) {
                videoView.start();
                isPlaying = true;
                progressLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(progressMessage);
            }
            // Below API 17 there is no rendering start callback, so the placeholder is hidden as
            // soon as play is pressed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                firstFrameView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btn_submit) {
            // Submit does nothing at all when CertManager has no request params.
            CertRequestParams params = CertManager.getInstance().getRequestParams();
            if (params != null) {
                if (getActivity() != null) {
                    ((VideoCheckCallback) getActivity()).showLoading();
                }
                HashMap<String, String> m = new HashMap<>();
                m.put("aid", params.appId);
                m.put("scene", params.scene);
                m.put("ticket", params.ticket);
                Map<String, Pair<String, byte[]>> j = new HashMap<>();
                String videoDataTag = "video_data";
                // Takes the text after the last '/'; if there is no '/', lastIndexOf gives -1 and
                // the whole path is used.
                String filename = videoPath.substring(videoPath.lastIndexOf('/') + 1);
                // The whole file is read into a byte array and sent under the video_data key
                // together with its file name.
                Pair<String, byte[]> videoDataValue = new Pair<>(filename, FileUtils.readFileBytes(videoPath));
                j.put(videoDataTag, videoDataValue);
                uploadVideo(m, j);
            }
        } else if (v.getId() == R.id.btn_record || v.getId() == R.id.iv_back) {
            // Back and record both delete the recorded file before returning to the record
            // fragment.
            FileUtils.deleteFile(ImageCapture.getInstance().faceImageData);
            if (getActivity() != null) {
                // The type passed to showFragment is 2 for the record button and 1 for back.
                int type = v.getId() == R.id.btn_record ? 2 : 1;
                ((VideoCheckCallback) getActivity()).showFragment("fragment_record", type);
            }
        } else if (v.getId() == R.id.video_container) {
            // Tapping the container toggles playback: pausing clears the flag and stops the ticks,
            // and resuming restarts them.
            if (videoView.isPlaying()) {
                videoView.pause();
                handler.removeMessages(progressMessage);
                isPlaying = false;
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
                videoView.start();
                isPlaying = true;
                handler.sendEmptyMessage(progressMessage);
            }
        }
    }


    /**
     * Hands the upload result to the host activity, which must implement VideoCheckCallback.
     */
    private void submitResult(CheckResult result) {
        if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 46492).isSupported) {
            return;
        }
        if (getActivity() != null) {
            ((VideoCheckCallback) getActivity()).showResult(result);
        }
    }

    @Override
    public void onExtraClick(View v) {

    }

    /**
     * Sends the query map and the file map through UploadManager. On a failed status the user
     * picks from a dialog: retrying calls this method again with the same maps, so the file is not
     * read again; the other choice deletes the file and reports VIDEO_UPLOAD_FAILED.
     */
    private void uploadVideo(final HashMap<String, String> query, final Map<String, Pair<String, byte[]>> params) {
        if (PatchProxy.proxy(new Object[]{query, params}, this, quickRedirect, false, 46499).isSupported) {
            return;
        }
        UploadManager.getInstance().upload(new UploadApi.UploadCallback2() {
            @Override
            public void onResult(final CheckResult result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 46479).isSupported) {
                    return;
                }
                // Both branches hide the loading view before going on.
                if (result.success) { // 接口返回状态码成功
                    if (getActivity() != null) {
                        ((VideoCheckCallback) getActivity()).hideLoading();
                    }
                    submitResult(result);
                } else { // 接口返回状态码不成功
                    if (getActivity() != null) {
                        ((VideoCheckCallback) getActivity()).hideLoading();
                        ((VideoCheckCallback) getActivity()).showCommonDialog(
                            getString(R.string.upload_failed_title),
                            getString(R.string.upload_failed_message),
                            getString(R.string.upload_failed_button), new CommonDialog.DialogListener() {
                                @Override
                                public void onNegativeClick() {
                                    if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46478).isSupported) {
                                        return;
                                    }
                                    // Deletes the video in the background, then reports the upload
                                    // failure through showResult.
                                    cacheVideo();
                                    if (getActivity() != null) {
                                        ((VideoCheckCallback) getActivity()).showResult(toResult(ErrorCodes.ErrorCode2.VIDEO_UPLOAD_FAILED));
                                    }
                                }


                                @Override
                                public void onPositiveClick() {
                                    if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 46477).isSupported) {
                                        return;
                                    }
                                    if (getActivity() != null) {
                                        ((VideoCheckCallback) getActivity()).showLoading();
                                        ((VideoCheckCallback) getActivity()).incrementUploadRetry();
                                    }
                                    // Retry reuses the captured query and params, after showing
                                    // loading and counting the retry in the activity.
                                    uploadVideo(query, params);
                                }
                            });
                    }
                }
            }
        }, query, params);
    }
}
