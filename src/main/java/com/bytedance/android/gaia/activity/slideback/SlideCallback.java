/*
 * Contract through which slide state changes, offset updates and drag start or stop are reported;
 * SlideCallbackAdapter gives empty bodies so an implementer overrides only what it needs.
 */
package com.bytedance.android.gaia.activity.slideback;

import android.view.View;

public interface SlideCallback {
    public static class SlideCallbackAdapter implements SlideCallback {

        @Override
        public void onSlideStateChanged(int state) {

        }

        @Override
        public void onSlide(View hostView, float slideOffset) {

        }

        @Override
        public void onDragStateChanged(View view, boolean isDragging) {

        }
    }

    void onSlideStateChanged(int state);

    void onSlide(View hostView, float slideOffset);

    void onDragStateChanged(View view, boolean isDragging);
}
