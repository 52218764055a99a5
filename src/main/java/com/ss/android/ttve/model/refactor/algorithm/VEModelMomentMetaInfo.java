/*
 * Basic metadata for one media file: path, create, modify and shot times as longs, size, width,
 * height, orientation, camera flag, location string and float duration.
 */
package com.ss.android.ttve.model.refactor.algorithm;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEModelMomentMetaInfo implements Serializable {
    public String imgPath = null;
    public long createTime;
    public long modifyTime;
    public long size;
    public int width;
    public int height;
    public int orientation;
    public boolean isCamera;
    public String location = null;
    public long shotTime;
    public float duration;
}
