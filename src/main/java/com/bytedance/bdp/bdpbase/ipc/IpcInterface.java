package com.bytedance.bdp.bdpbase.ipc;

/**
 * Marks an interface whose calls go through BdpIPC to the implementation registered on the serving
 * side.
 */
public interface IpcInterface {
}
