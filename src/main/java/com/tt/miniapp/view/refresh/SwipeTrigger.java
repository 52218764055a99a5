package com.tt.miniapp.view.refresh;

/** A pull-down header's finger callbacks while the user drags the page down. */
public interface SwipeTrigger {
    void onFingerMove(int position, boolean firstFlag, boolean secondFlag);

    void onFingerRelease();

    void onPageRefresh();
}
