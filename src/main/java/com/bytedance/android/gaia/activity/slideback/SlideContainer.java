/*
 * Declares one callback, onSlideChanged, for a ViewGroup-typed slide container.
 */
package com.bytedance.android.gaia.activity.slideback;

import android.view.ViewGroup;

public interface SlideContainer<V extends ViewGroup> {
    void onSlideChanged();
}
