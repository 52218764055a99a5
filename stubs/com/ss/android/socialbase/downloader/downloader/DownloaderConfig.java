// Stand-in for the downloader SDK's config: whether downloads are enabled.
package com.ss.android.socialbase.downloader.downloader;

public class DownloaderConfig {
    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
