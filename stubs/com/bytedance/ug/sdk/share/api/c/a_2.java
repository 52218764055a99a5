// Stand-in for the share SDK: a panel item (a channel or an action).
package com.bytedance.ug.sdk.share.api.c;

public interface a_2 {
}
