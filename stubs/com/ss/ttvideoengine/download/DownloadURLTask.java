// Stand-in for the TTVideoEngine video SDK's downloader (not served by any registry).
package com.ss.ttvideoengine.download;

/** Downloads a video from its URLs: the first that answers, each tried in turn. */
public class DownloadURLTask extends DownloadTask {
    private final String[] urls;
    private final String key;
    final String videoId;

    DownloadURLTask(Downloader downloader, String[] urls, String key, String videoId) {
        super(downloader);
        this.urls = urls;
        this.key = key;
        this.videoId = videoId;
    }

    public String[] getUrls() {
        return urls;
    }

    public String getKey() {
        return key;
    }

    @Override
    String fileName() {
        return key;
    }

    @Override
    String[] resolveUrls() {
        return urls;
    }
}
