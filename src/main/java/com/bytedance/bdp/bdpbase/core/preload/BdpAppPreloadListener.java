package com.bytedance.bdp.bdpbase.core.preload;

/**
 * Handed to a preload by its caller; the preload path reports nothing through it yet.
 */
public interface BdpAppPreloadListener {
}
