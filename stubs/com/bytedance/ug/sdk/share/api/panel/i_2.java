// Stand-in for the share SDK: a dialog the host may supply.
package com.bytedance.ug.sdk.share.api.panel;

public interface i_2 {
}
