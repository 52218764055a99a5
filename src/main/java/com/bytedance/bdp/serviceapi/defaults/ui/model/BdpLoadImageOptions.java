package com.bytedance.bdp.serviceapi.defaults.ui.model;

import android.net.Uri;
import android.view.View;

import com.bytedance.bdp.serviceapi.defaults.ui.listener.BdpBitmapLoadCallback;

import java.io.File;

/**
 * What image to load (a url, uri, file or drawable resource) into which view, at what size and
 * scale, with which placeholder and error images and caches.
 */
public class BdpLoadImageOptions {
    public String url;
    public Uri uri;
    public File file;
    public int drawableResId;
    public View targetView;
    public int targetWidth;
    public int targetHeight;
    public float bitmapAngle;
    public boolean isCenterCrop;
    public boolean isCenterInside;
    public boolean isFitXY;
    public int placeholderResId;
    public int errorResId;
    public boolean skipMemoryCache;
    public boolean skipDiskCache;
    public BdpBitmapLoadCallback bitmapLoadCallBack;

    public BdpLoadImageOptions(String url) {
        this.url = url;
    }

    public BdpLoadImageOptions(String url, View targetView) {
        this.url = url;
        this.targetView = targetView;
    }

    public BdpLoadImageOptions(Uri uri) {
        this.uri = uri;
    }

    public BdpLoadImageOptions(File file) {
        this.file = file;
    }

    public BdpLoadImageOptions into(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public BdpLoadImageOptions resize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
        return this;
    }

    /** Rounds the bitmap's corners with this radius in pixels. */
    public BdpLoadImageOptions angle(float angle) {
        this.bitmapAngle = angle;
        return this;
    }

    public BdpLoadImageOptions centerCrop() {
        isCenterCrop = true;
        return this;
    }

    public BdpLoadImageOptions bitmapLoadCallback(BdpBitmapLoadCallback callback) {
        bitmapLoadCallBack = callback;
        return this;
    }
}
