// Stand-in for the share SDK: a recognized token, as the host's dialog factory receives it (the in-tree ShareInfo2 is one).
package com.bytedance.ug.sdk.share.api.entity;

public class n_2 {
}
