/*
 * Defines the steps a liveness check goes through. init prepares it from a Context and a Bundle,
 * predict is fed frames until isFinished is true, and release frees it. getProgress and
 * reportResult have default bodies.
 */
package com.ss.android.bytedcert.liveness.reflection;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.bytedcert.i.DetectParam;

/**
 * 活体任务基类
 */
public abstract class LivenessTask {

    /**
     * 初始化
     */
    public abstract int init(Context context, Bundle bundle);

    /**
     * 进行活体检测
     */
    public abstract int predict(byte[] data, int format, byte[] cameraPos, int width, int height);

    /**
     * 是否完成了
     *
     * @return 是否结束了当前任务
     */
    public abstract boolean isFinished();

    /**
     * 获取提示信息
     */
    public abstract String getFailureTip(int errCode);

    /**
     * The default progress is 0; a subclass overrides this to report real progress.
     */
    public int getProgress() {
        return 0;
    }

    /**
     * 释放内存
     */
    public abstract int release();

    public abstract int setParam(int[] key, float[] value);

    public abstract int setCallback(DetectParam callback);

    public abstract String getPrompt(int errorCode);

    public abstract int reset();

    public abstract String getErrorDescription();

    /**
     * The default does nothing, so a subclass reports results only if it overrides this.
     */
    public void reportResult(boolean result, int errCode, String message) {
    }
}
