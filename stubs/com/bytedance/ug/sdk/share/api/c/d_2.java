// Stand-in for the share SDK: a share channel type.
package com.bytedance.ug.sdk.share.api.c;

public class d_2 {
}
