// Stand-in for the Gecko offline-package SDK (outside SDK): the network stack the app hands it, under its short name.
package com.bytedance.geckox.i;

import android.util.Pair;

import com.bytedance.geckox.buffer.a.b_2;

import java.util.List;

public interface c_2 {
    d_2 doPost(String url, List<Pair<String, String>> params) throws Exception;

    d_2 doPost(String url, String jsonParam) throws Exception;

    void downloadFile(String url, long startPartialFileSize, b_2 buffer) throws Exception;

    d_2 doGet(String url) throws Exception;
}
