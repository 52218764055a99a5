package com.bytedance.bdp.bdpbase.core.container;

/**
 * Told when an app container's lifecycle state changes.
 */
public interface ContainerStateListener {
    void onStateChanged(BdpAppContainer.StateEvent state);
}
