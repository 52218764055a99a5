package com.bytedance.bdp.appbase.media.chooser.data;

import com.bytedance.bdp.appbase.media.BdpFolder;

import java.util.ArrayList;

/** Receives the folders a media loader found; the first folder holds every item. */
public interface BdpMediaLoadCallback {
    void onLoadResult(ArrayList<BdpFolder> folders);
}
