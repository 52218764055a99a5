// Stand-in for the share SDK: an event info.
package com.bytedance.ug.sdk.share.api.entity;

public class i_2 {
}
