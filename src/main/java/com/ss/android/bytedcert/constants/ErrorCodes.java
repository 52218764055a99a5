/*
 * Holds the face check's error codes as pairs of a negative number and a message, grouped in
 * ErrorCode2.
 */
package com.ss.android.bytedcert.constants;

import android.util.Pair;

/** Error codes and messages of the face check. */
public class ErrorCodes {
    /**
     * Codes run from -1001 to -1008 in steps of one; each pair's first is the code and second is
     * the message.
     */
    public static class ErrorCode2 {
        public static final Pair<Integer, String> USER_CANCEL = new Pair<>(-1001, "用户取消");
        public static final Pair<Integer, String> NO_CAMERA = new Pair<>(-1002, "没有可用的摄像头");
        public static final Pair<Integer, String> MULTI_WINDOW_MODE = new Pair<>(-1003, "不支持分屏模式");
        public static final Pair<Integer, String> INIT_FAILED = new Pair<>(-1004, "活体检测初始化失败");
        public static final Pair<Integer, String> PARAM_FAILED = new Pair<>(-1005, "活体检测参数设置失败");
        public static final Pair<Integer, String> RESET_FAILED = new Pair<>(-1006, "活体检测重置失败");
        public static final Pair<Integer, String> VIDEO_UPLOAD_FAILED = new Pair<>(-1007, "视频上传失败");
        public static final Pair<Integer, String> NETWORK_ERROR = new Pair<>(-1008, "网络错误");
    }
}
