package com.bytedance.im.core.internal.utils;

import com.google.gson.Gson;

/**
 * The shared Gson that proto bodies use for their toString.
 */
public final class h_2 {
    public static final Gson a = new Gson();

    private h_2() {
    }
}
