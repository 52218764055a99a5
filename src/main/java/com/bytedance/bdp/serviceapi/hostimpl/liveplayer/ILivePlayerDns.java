package com.bytedance.bdp.serviceapi.hostimpl.liveplayer;

/**
 * Picks the best DNS answers for live streams.
 */
public interface ILivePlayerDns {
}
