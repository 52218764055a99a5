/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.bytedance.ug.sdk.share.api.callback;

public interface ShareMarker {

}
