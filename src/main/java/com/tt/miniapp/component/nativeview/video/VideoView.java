package com.tt.miniapp.component.nativeview.video;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.component.nativeview.api.VideoModelWrap;
import com.tt.miniapp.video.core.PluginVideoController;
import com.tt.miniapp.video.patchad.PatchAdVideoController;
import com.tt.miniapp.video.plugin.base.IVideoPlugin;
import com.tt.miniapp.video.plugin.base.IVideoPluginEvent;
import com.tt.miniapp.video.plugin.event.VideoCommonEvent;
import com.tt.miniapp.video.plugin.feature.watermark.WaterMarkPlugin;
import com.tt.miniapp.video.view.CoreVideoView;

/**
 * The video component's view. Its controller (made by the subclass) plays the model's source on a
 * render view inside it; the view turns the page's and the JS side's requests into controller
 * calls and hands the controller's events to the component's subscriber.
 */
public abstract class VideoView extends FrameLayout {
    /** Receives the component events the video produces. */
    public interface EventSubscriber {
        void onEvent(Events.Event event);
    }

    /** Decides what a full-screen request from the controls does. */
    public interface FullScreenCallback {
        void interceptFullScreen(boolean fullscreen, Events.OnVideoLogicEvent.Action action);
    }

    private final MiniAppContext appContext;
    protected PatchAdVideoController mVideoController;
    protected boolean mIsVideoPlayingBeforePause;
    private VideoModelWrap videoModel;
    private EventSubscriber eventSubscriber;
    private FullScreenCallback fullScreenCallback;
    private String loadedSrc;

    public VideoView(MiniAppContext appContext, Context context, VideoModelWrap videoModel) {
        super(context);
        this.appContext = appContext;
        this.videoModel = videoModel;
    }

    protected abstract PluginVideoController createVideoController();

    public MiniAppContext getAppContext() {
        return appContext;
    }

    public PatchAdVideoController getVideoController() {
        return mVideoController;
    }

    public VideoModelWrap getVideoModel() {
        return videoModel;
    }

    public CoreVideoView getRenderView() {
        return mVideoController == null ? null : mVideoController.getRenderView();
    }

    /** Makes the controller and its render view, with the watermark plugin. */
    public void initView() {
        mVideoController = (PatchAdVideoController) createVideoController();
        mVideoController.addVideoPlugin(new WaterMarkPlugin());
        mVideoController.initMediaView(getContext(), this);
    }

    public void subscribeEvents(EventSubscriber subscriber) {
        eventSubscriber = subscriber;
    }

    public EventSubscriber getEventsSubscriber() {
        return eventSubscriber;
    }

    public void onEvent(Events.Event event) {
        if (eventSubscriber != null) {
            eventSubscriber.onEvent(event);
        }
    }

    public void setFullScreenCallback(FullScreenCallback callback) {
        fullScreenCallback = callback;
    }

    public void requestFullScreen(boolean fullscreen, Events.OnVideoLogicEvent.Action action) {
        FullScreenCallback callback = fullScreenCallback != null ? fullScreenCallback : mVideoController;
        callback.interceptFullScreen(fullscreen, action);
    }

    public void updateView(VideoModelWrap wrap) {
        videoModel = wrap;
    }

    public void updateShowState(VideoModelWrap wrap) {
        mVideoController.updateShowState(wrap);
    }

    /** Loads the model's source when it is new; with autoplay it starts at once. */
    public void playVideo(VideoModelWrap wrap) {
        if (!wrap.hasSrc || TextUtils.isEmpty(wrap.src) || TextUtils.equals(wrap.src, loadedSrc)) {
            return;
        }
        loadedSrc = wrap.src;
        mVideoController.setDataSource(wrap);
        if (wrap.autoplay) {
            startVideo(Events.OnVideoLogicEvent.Action.START_BY_SETUP);
        }
    }

    public void startVideo(Events.OnVideoLogicEvent.Action action) {
        onEvent(new Events.OnVideoLogicEvent(action));
        mVideoController.play();
    }

    public void pauseVideo(Events.OnVideoLogicEvent.Action action) {
        onEvent(new Events.OnVideoLogicEvent(action));
        mVideoController.pause();
    }

    /** Moves playback to positionMs, as the given action. */
    public void seek(int positionMs, Events.OnVideoLogicEvent.Action action) {
        onEvent(new Events.OnVideoLogicEvent(action));
        mVideoController.seekTo(positionMs);
    }

    /** Stops playback and goes back to the start. */
    public void stopVideo(Events.OnVideoLogicEvent.Action action) {
        onEvent(new Events.OnVideoLogicEvent(action));
        mVideoController.pause();
        mVideoController.seekTo(0);
    }

    /** Enters full screen in the given direction; a zIndex of 0 or more is applied to the view. */
    public void requestFullScreen(int zIndex, int direction, Events.OnVideoLogicEvent.Action action) {
        if (zIndex >= 0) {
            setZ(zIndex);
        }
        mVideoController.enterFullScreen(direction, action);
    }

    public void exitFullScreen(Events.OnVideoLogicEvent.Action action) {
        mVideoController.exitFullScreen(action);
    }

    public boolean isPlaying() {
        return mVideoController != null && mVideoController.isPlaying();
    }

    public boolean isPlayFullScreen() {
        return mVideoController != null && mVideoController.isFullScreen();
    }

    public boolean isVideoPlayingBeforePause() {
        return mIsVideoPlayingBeforePause;
    }

    public void resetVideoPlayingBeforePause() {
        mIsVideoPlayingBeforePause = false;
    }

    public void onViewPause() {
        mIsVideoPlayingBeforePause = isPlaying();
        if (mIsVideoPlayingBeforePause) {
            pauseVideo(Events.OnVideoLogicEvent.Action.PAUSE_BY_PAGE);
        }
    }

    public void onViewResume() {
        if (mIsVideoPlayingBeforePause) {
            mIsVideoPlayingBeforePause = false;
            startVideo(Events.OnVideoLogicEvent.Action.RESUME_BY_PAGE);
        }
    }

    /** A back press leaves full screen; otherwise it is not consumed. */
    public boolean onBackPressed() {
        if (isPlayFullScreen()) {
            requestFullScreen(false, Events.OnVideoLogicEvent.Action.EXIT_FULLSCREEN_BY_BACK_BUTTON);
            return true;
        }
        return false;
    }

    public void removeView() {
        if (mVideoController != null) {
            mVideoController.release();
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Shows or hides the controls' plugins. */
    public void updateControlShowState(boolean show) {
        mVideoController.notifyVideoPluginEvent(new VideoCommonEvent(show
                ? IVideoPluginEvent.VIDEO_PLUGIN_EVENT_TOOLBAR_SHOW : IVideoPluginEvent.VIDEO_PLUGIN_EVENT_TOOLBAR_HIDE));
    }

    public void addVideoPlugin(IVideoPlugin plugin) {
        mVideoController.addVideoPlugin(plugin);
    }

    public void removeVideoPlugin(IVideoPlugin plugin) {
        mVideoController.removeVideoPlugin(plugin);
    }

    /** Clips the view to rounded corners of the given radius in pixels. */
    public void setRoundRect(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void unSetRoundRect() {
        setClipToOutline(false);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
    }
}
