package com.ss.android.update;

/** Bytes downloaded so far and the total, as the controller reads them out. */
public class DownloadProgress {
    public int current;
    public int total;
}
