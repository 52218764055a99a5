// Stand-in for the ByteDance uploader SDK (BDUploader): what a video (or audio) upload reports.
package com.ss.bduploader;

public class BDVideoInfo {
    public long mProgress;
    public String mVideoId;
    public String mCoverUri;
    public long mErrorCode;
    public String mErrorMsg;
}
