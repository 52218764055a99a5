package com.bytedance.bdp.serviceapi.hostimpl.video;

import android.graphics.Bitmap;

/**
 * Scans a picture for a code; the text found (empty when none) arrives through the listener.
 */
public interface BdpPicScanner {
    /** Starts a scan of pic; returns 0 when it was started. */
    int startScan(Bitmap pic, BdpPicScannerListener listener);

    void release();

    interface BdpPicScannerListener {
        void onResult(String result);
    }
}
