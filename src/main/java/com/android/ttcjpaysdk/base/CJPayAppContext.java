package com.android.ttcjpaysdk.base;

import android.content.Context;

import java.util.Map;

/**
 * The host's identity as the cashier's parts read it: set by TTCJPayUtils.init, read everywhere
 * (preferences, caches, request headers, reports).
 */
public class CJPayAppContext {
    public static Context context;
    public static Context applicationContext;
    public static String aid;
    public static String did;
    public static String uid;
    public static String appId;
    /** The X-TT-ENV header for test environments; empty in production. */
    public static String ttEnv = "";
    /** The host's own transition animations by key; null keeps the cashier's defaults. */
    public static Map<String, Integer> animationResources;
}
