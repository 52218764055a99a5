// Stand-in for the TTVideoEngine video SDK (a native player, not served by any registry).
package com.ss.ttvideoengine.model;

public interface IVideoModel {
    /** Key 2 is the video id. */
    String getVideoRefStr(int key);
}
