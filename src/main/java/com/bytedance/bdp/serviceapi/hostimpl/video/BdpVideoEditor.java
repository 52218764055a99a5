package com.bytedance.bdp.serviceapi.hostimpl.video;

/** A host video editor handed out by BdpVideoService; the host offers none (NullVideoService). */
public interface BdpVideoEditor {
}
