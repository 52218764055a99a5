package com.bytedance.common.io_preload;

/**
 * Receives preload errors with their code.
 */
public interface PreloadReporter {
    void reportError(int errorCode, String info);
}
