/*
 * Builds paths for video files inside the current context's temp directory, which it gets from the
 * app context's PathService. Each of the three getters takes the canonical temp path and appends a
 * fixed file name. A getter returns an empty string when there is no temp directory or when making
 * the path canonical throws IOException, which is logged. No file is created or checked.
 */
package com.tt.miniapp;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.service.protocol.path.PathService;
import com.bytedance.bdp.bdpbase.annotation.doc.MethodDoc;
import com.bytedance.bdp.bdpbase.annotation.doc.ReturnDoc;
import com.tt.miniapphost.HostLogger;

import java.io.File;
import java.io.IOException;

public class GameRecordVideoService extends ContextService<BdpAppContext> {
    public static final String TAG = "GameRecordVideoService";
    /**
     * File name that getVideoFilePath appends to the temp directory.
     */
    public static final String RECORD_OUTPUT_NAME = "shareVideo.mp4";
    /**
     * File name that getMergeVideoFilePath appends to the temp directory.
     */
    public static final String MERGED_MP_4 = "merged.mp4";

    public GameRecordVideoService(BdpAppContext appCtx) {
        super(appCtx);
    }


    @MethodDoc(desc = "获取视频路径")
    @ReturnDoc(desc = "视频路径")
    public String getVideoFilePath() {
        // The empty string is the failure result, so callers must check for it before opening the
        // path.
        String videoPath = "";
        try {
            File appTempFile = getAppContext().getService(PathService.class).getCurrentContextTempDir();
            if (appTempFile == null) {
                return videoPath;
            }
            // getCanonicalPath resolves relative parts. For example, a temp dir of /a/./b yields
            // /a/b/shareVideo.mp4.
            String tempFilePath = appTempFile.getCanonicalPath();
            videoPath = tempFilePath + File.separator + RECORD_OUTPUT_NAME;
        } catch (IOException e) {
            HostLogger.logException(TAG, e);
        }
        return videoPath;
    }

    @MethodDoc(desc = "获取视频合并路径")
    @ReturnDoc(desc = "视频合并路径")
    public String getMergeVideoFilePath() {
        String videoPath = "";
        try {
            File appTempFile = getAppContext().getService(PathService.class).getCurrentContextTempDir();
            if (appTempFile == null) {
                return videoPath;
            }
            String tempFilePath = appTempFile.getCanonicalPath();
            videoPath = tempFilePath + File.separator + MERGED_MP_4;
        } catch (IOException e) {
            HostLogger.logException(TAG, e);
        }
        return videoPath;
    }

    @MethodDoc(desc = "获取编辑视频路径")
    @ReturnDoc(desc = "编辑视频路径")
    public String getPreEditVideoPath() {
        String videoPath = "";
        try {
            File temp = getAppContext().getService(PathService.class).getCurrentContextTempDir();
            if (temp == null) {
                return videoPath;
            }
            String tempPath = temp.getCanonicalPath();
            // Unlike the other two getters, this file name is an inline literal rather than a
            // class constant.
            videoPath = tempPath + File.separator + "preEditedShareVideo.mp4";
        } catch (IOException e) {
            HostLogger.logException(TAG, e);
        }
        return videoPath;
    }

    /**
     * Nothing to release, because the service keeps no state besides its app context.
     */
    @MethodDoc(desc = "Service销毁时调用")
    @Override
    public void onDestroy() {
    }
}
