package com.tt.miniapp.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.tt.miniapp.video.core.PluginVideoController;

/**
 * The texture the player draws into. Its surface is handed to the controller when it becomes
 * available and taken back when it is destroyed or released.
 */
public class CoreVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private PluginVideoController controller;
    private Surface surface;

    public CoreVideoView(Context context) {
        this(context, null);
    }

    public CoreVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setController(PluginVideoController controller) {
        this.controller = controller;
        if (surface != null && controller != null) {
            controller.textureViewCreated(surface);
        }
    }

    /** The render target itself (this texture view). */
    public CoreVideoView getRenderView() {
        return this;
    }

    /** Gives the surface back to the controller and, when asked, releases it. */
    public void releaseSurface(boolean release) {
        if (surface == null) {
            return;
        }
        if (controller != null) {
            controller.textureViewDestroyed(surface);
        }
        if (release) {
            surface.release();
        }
        surface = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (controller != null) {
            controller.textureViewCreated(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (controller != null) {
            controller.textureViewSizeChanged(texture, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        releaseSurface(true);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
