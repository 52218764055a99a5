// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.utils.Error;

/** The few callbacks a simple player needs; each does nothing by default. */
public class VideoEngineSimpleCallback {
    public void onPrepared(TTVideoEngine engine) {
    }

    public void onCompletion(TTVideoEngine engine) {
    }

    public void onError(Error error) {
    }
}
