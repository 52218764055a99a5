/*
 * SlideBackController2 calls prepare() on a previous activity only when both its content view and
 * the activity itself are present.
 */
package com.bytedance.android.gaia.activity.slideback;

public interface SlidePreparable {
    /**
     * 滑动过程中，在使用上一个页面的内容前调用
     */
    void prepare();
}
