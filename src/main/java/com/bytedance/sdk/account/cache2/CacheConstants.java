/*
 * Holds the fallback cache limit of 30 entries that CacheConfig uses when no max_cache value is
 * configured.
 */
package com.bytedance.sdk.account.cache2;

public class CacheConstants {

    public static int defaultMaxCache = 30;

}
