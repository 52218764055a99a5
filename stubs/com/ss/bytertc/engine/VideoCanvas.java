// Stand-in for the ByteRTC SDK (a real-time audio/video engine, not served by any registry): a view a stream renders into.
package com.ss.bytertc.engine;

import android.view.View;

public class VideoCanvas {
    public View renderView;
    public int renderMode;
    public String uid;
    public boolean isScreen;

    public VideoCanvas() {
    }

    public VideoCanvas(View renderView, int renderMode, String uid, boolean isScreen) {
        this.renderView = renderView;
        this.renderMode = renderMode;
        this.uid = uid;
        this.isScreen = isScreen;
    }
}
