package com.tt.miniapp;

/** A view that reports when its size changes after its first layout. */
public interface ISizeDetect {
    interface WindowSizeChangeListener {
        void onWindowSizeChange(int width, int height);
    }

    void setWindowSizeListener(WindowSizeChangeListener listener);
}
