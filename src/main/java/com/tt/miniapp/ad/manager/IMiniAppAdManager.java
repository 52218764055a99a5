package com.tt.miniapp.ad.manager;

/**
 * The mini app's video-ad manager as the container drives it: the activity's lifecycle, the back
 * key and whether a video ad is on screen.
 */
public interface IMiniAppAdManager {
    boolean isShowingVideoAd();

    boolean onBackPressed();

    void onCreateActivity();

    void onDestroyActivity();

    void onPauseActivity();

    void onResumeActivity();
}
