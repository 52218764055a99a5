package com.tt.miniapphost.preload.callback;

/**
 * Handed to a batch preload by its caller; the preload reports nothing through it yet.
 */
public interface PreloadCallback {
}
