package com.bytedance.common.io_preload;

/**
 * Preloads files into the page cache; IoPreloader drives one on its worker thread.
 */
public interface PreloadEngine {
    void setReporter(PreloadReporter reporter);

    void preloadAll(String path);
}
