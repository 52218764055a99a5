// Stand-in for the share SDK: a permission callback.
package com.bytedance.ug.sdk.share.api.callback;

public interface h_2 {
}
