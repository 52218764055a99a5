// Stand-in for the share SDK: a dialog the host may supply.
package com.bytedance.ug.sdk.share.api.d;

public interface d_2 {
}
