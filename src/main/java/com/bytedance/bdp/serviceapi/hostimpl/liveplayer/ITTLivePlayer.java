package com.bytedance.bdp.serviceapi.hostimpl.liveplayer;

/**
 * A live-stream player the host provides.
 */
public interface ITTLivePlayer {
}
