/*
 * Describes one video frame being fed in: its number, the video's index, a last-frame flag and a
 * float timestamp.
 */
package com.ss.android.ttve.model.refactor;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmVideoMeta implements Serializable {
    public int videoFrameId;  // 视频帧号
    public int videoIndex;    // 处理流程中视频实际的 index
    public boolean isLastFrame; // 是否为最后一帧
    public float timestamps;
}
