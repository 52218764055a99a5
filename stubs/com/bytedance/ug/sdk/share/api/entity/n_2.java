// Stand-in for the share SDK: a recognized token.
package com.bytedance.ug.sdk.share.api.entity;

public class n_2 {
}
