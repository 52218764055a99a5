// Stand-in for the share SDK: the content shared.
package com.bytedance.ug.sdk.share.api.entity;

public class f_2 {
}
