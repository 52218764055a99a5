package com.bytedance.im.core.proto;

/**
 * A body carried as an extension of RequestBody or ResponseBody, under the tag it registers.
 */
public interface IWireExtensionMsg {
}
