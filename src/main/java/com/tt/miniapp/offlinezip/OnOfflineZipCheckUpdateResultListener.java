package com.tt.miniapp.offlinezip;

/** Told whether every offline zip module is up to date after a check. */
public interface OnOfflineZipCheckUpdateResultListener {
    void onComplete(boolean checkUpdateResult);
}
