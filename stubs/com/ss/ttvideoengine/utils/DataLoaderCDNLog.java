// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine.utils;

/** A CDN access record of the data loader. */
public class DataLoaderCDNLog {
    public String url;
}
