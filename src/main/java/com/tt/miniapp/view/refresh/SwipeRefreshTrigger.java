package com.tt.miniapp.view.refresh;

/** A pull-down header's refresh callbacks: triggered, completed, reset. */
public interface SwipeRefreshTrigger {
    void onRefreshTrigger();

    void onRefreshComplete();

    void onReset();
}
