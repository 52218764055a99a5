package com.bytedance.bdp.bdpbase.service;

/**
 * Marks an interface as an engine service: BdpManager looks its implementation up by the
 * interface's name and creates it once.
 */
public interface IBdpService {
}
