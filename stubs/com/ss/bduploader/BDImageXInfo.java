// Stand-in for the ByteDance uploader SDK (BDUploader): what an image upload reports.
package com.ss.bduploader;

public class BDImageXInfo {
    public long mErrorCode;
    public String mErrorMsg;
    public String mMetaInfo;
    public String mEncryptionMeta;

    @Override
    public String toString() {
        return "BDImageXInfo{code=" + mErrorCode + ", msg=" + mErrorMsg + "}";
    }
}
