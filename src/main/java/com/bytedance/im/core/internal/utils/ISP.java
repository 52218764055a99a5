package com.bytedance.im.core.internal.utils;

/**
 * The network operator of a server address.
 */
public class ISP {
    public final String name;

    public ISP(String name) {
        this.name = name;
    }
}
