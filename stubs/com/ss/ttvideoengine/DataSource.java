// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

import java.util.Map;

/** Gives the engine the URL it fetches play info from. */
public interface DataSource {
    String apiForFetcher(Map<String, String> params, int apiVersion);
}
