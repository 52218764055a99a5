/*
 * A RelativeLayout that plays an IPlaySource through a TTVideoEngine drawn on an inflated
 * SurfaceView. The engine lives only while the surface does. setSource or surfaceCreated build the
 * engine and attach the surface, which lets the source configure it and starts play at the saved
 * position. surfaceDestroyed saves the position and releases the engine. play and pause toggle
 * keep-screen-on and notify the MovieListener, while onMeasure sizes or pads the view to the
 * video's aspect ratio.
 */
package com.alvabex.xg_base_video_player.picture_in_picture.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.alvabex.xg_base_video_player.ResourceIds;
import com.alvabex.xg_base_video_player.source.IPlaySource;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineSimpleCallback;

public class MovieView extends RelativeLayout {
    private final SurfaceView surfaceView;
    /**
     * Start time in ms for the next engine; refreshed by getCurrentPosition and saved when the
     * surface is destroyed, so a recreated surface resumes there.
     */
    private long position;
    TTVideoEngine player;
    private IPlaySource playSource;
    /**
     * True resizes the view to the video ratio with no background; false keeps the given size on
     * black and pads the video to fit.
     */
    private boolean adjustViewBounds;
    MovieListener movieListener;

    /**
     * Both callbacks default to no-ops, so a subclass overrides only what it needs.
     */
    public static abstract class MovieListener {
        public void onPlayStarted() {}
        public void onPlayPaused() {}
    }

    /**
     * Nulling the engine makes later calls hit their null guards and lets attachSurface build a
     * fresh one.
     */
    void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void play() {
        if (player == null) {
            return;
        }

        player.play();
        this.setKeepScreenOn(true);
        if (movieListener != null) {
            movieListener.onPlayStarted();
        }
    }

    public void pause() {
        if (player == null) {
            return;
        }

        player.pause();
        this.setKeepScreenOn(false);
        if (movieListener != null) {
            movieListener.onPlayPaused();
        }
    }

    /**
     * Lets the source configure the engine, relays out for the new video size, applies a positive
     * saved position as start time and plays; needs player to be non-null, as attachSurface
     * ensures.
     */
    public void prepareAndPlay() {
        attachSource(playSource);
        this.requestLayout();
        if (this.position > 0) {
            this.player.setStartTime((int) this.position);
        }
        play();
    }

    /**
     * Without an engine this returns the cached value; if the engine throws IllegalStateException,
     * the last cached value is kept.
     */
    public long getCurrentPosition() {
        if (player == null) {
            return position;
        }
        try {
            position = player.getCurrentPlaybackTime();
        } catch (IllegalStateException e) {}

        return position;
    }

    public long getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    public void setMovieListener(MovieListener movieListener) {
        this.movieListener = movieListener;
    }

    void attachSource(final IPlaySource source) {
        source.setupEngine(player, this.getContext());
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (this.adjustViewBounds == adjustViewBounds) {
            return;
        }

        this.adjustViewBounds = adjustViewBounds;
        if (adjustViewBounds) {
            setBackground(null);
        } else {
            setBackgroundColor(Color.BLACK);
        }
        this.requestLayout();
    }

    public MovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No upper clamp here, while seekBackward clamps at zero: 3000 ms back by 5000 seeks to 0.
     */
    public void seekForward(int ms) {
        if (player == null) {
            return;
        }

        int currentTime = player.getCurrentPlaybackTime();
        currentTime += ms;

        player.seekTo(currentTime, null);
    }

    public void seekBackward(int ms) {
        if (player == null) {
            return;
        }

        int currentTime = player.getCurrentPlaybackTime();
        currentTime = Math.max(currentTime - ms, 0);

        player.seekTo(currentTime, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no engine, or a video size of zero, this falls through to a plain measure.
        if (player != null) {

            final int width = player.getVideoWidth();
            final int height = player.getVideoHeight();

            if (width != 0 && height != 0) {
                // Height over width, e.g. 1920x1080 gives 0.5625.
                final float ratio = ((float) height) / width;

                final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

                final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

                if (adjustViewBounds) {

                    // E.g. an exact width of 1000 at ratio 0.5625 makes the height exactly 562.
                    if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                        // 没有限制调整 height
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredWidth * ratio), MeasureSpec.EXACTLY);
                    } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
                        // 没有限制调整 width
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredHeight / ratio), MeasureSpec.EXACTLY);
                    } else {
                        // 限制宽度或者高度都不确定的情况下
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredWidth * ratio), MeasureSpec.EXACTLY);
                    }

                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else {
                    // 管理视频的比例应该要区视频尺寸的比例有关
                    if (ratio > (((float) measuredHeight) / measuredWidth)) {
                        // 左右有空喻留
                        final int hp = (int) ((((float) measuredWidth) - ((float) measuredHeight) / ratio) / 2F);
                        // The video is relatively taller than the box, so equal left and right
                        // padding narrows the content to height divided by ratio.
                        setPadding(hp, 0, hp, 0);
                    } else {
                        // E.g. a 1000x1000 box at ratio 0.5625 gives (1000 - 562.5) / 2 = 218 px
                        // top and bottom.
                        final int hp = (int) ((((float) measuredHeight) - ((float) measuredWidth) * ratio) / 2F);
                        setPadding(0, hp, 0, hp);
                    }


                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                return;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The same source instance is ignored. Otherwise the source and start position are stored; if
     * the surface is already valid, the engine is replaced at once, else surfaceCreated attaches
     * it later.
     */
    public void setSource(final IPlaySource source, long position) {
        if (source == playSource) {
            return;
        }

        this.playSource = source;
        this.position = position;

        final Surface surface = surfaceView.getHolder().getSurface();

        if (surface != null && surface.isValid()) {
            releasePlayer();
            attachSurface(surface);
        }
    }

    /**
     * Creates an engine only when none exists, reporting completion as onPlayPaused and setting
     * options 160 and 21 only for remote sources; then binds the surface and starts playback.
     */
    void attachSurface(Surface surface) {
        if (player == null) {
            this.player = new TTVideoEngine(this.getContext(), 0);

            this.player.setVideoEngineSimpleCallback(new VideoEngineSimpleCallback() {
                @Override
                public void onCompletion(TTVideoEngine engine) {
                    super.onCompletion(engine);
                    if (movieListener != null) {
                        movieListener.onPlayPaused();
                    }
                }

                @Override
                public void onError(com.ss.ttvideoengine.utils.Error error) {
                    super.onError(error);
                }
            });
            if (this.playSource.isRemote()) {
                this.player.setIntOption(160, 1);
                this.player.setIntOption(21, 1);
            }

        }

        player.setSurface(surface);

        this.prepareAndPlay();
    }

    public MovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setBackgroundColor(Color.BLACK);
        inflate(context, ResourceIds.LayoutIds.movieView, this);

        this.surfaceView = this.findViewById(ResourceIds.StringIds.surfaceView);
        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Attaches only once a source is set; setSource attaches when the surface already
                // exists.
                if (playSource != null) {
                    attachSurface(surfaceHolder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (player != null) {
                    // Keeps the position before release so the next surface resumes from it.
                    position = player.getCurrentPlaybackTime();
                }
                releasePlayer();
            }
        });
    }
}
