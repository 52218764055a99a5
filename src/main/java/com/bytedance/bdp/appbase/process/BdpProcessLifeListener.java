package com.bytedance.bdp.appbase.process;

/**
 * Told when a mini-app process's IPC connects, dies, or is about to be killed.
 */
public interface BdpProcessLifeListener {
    void onAlive(BdpProcessInfo processInfo);

    void onDied(BdpProcessInfo processInfo);

    void onPreKill(BdpProcessInfo processInfo);
}
