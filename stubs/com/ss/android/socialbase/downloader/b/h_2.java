// Stand-in for the downloader SDK (outside SDK): the kinds of download listener, under its short name.
package com.ss.android.socialbase.downloader.b;

public enum h_2 {
    MAIN, SUB, NOTIFICATION
}
