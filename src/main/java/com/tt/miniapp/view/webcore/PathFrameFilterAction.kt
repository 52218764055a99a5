/*
 * Turns loaded path-frame files into name and text pairs, dropping any the web view reports as
 * already loaded, so only new files reach evaluation; input order is kept.
 */
package com.tt.miniapp.view.webcore

import com.bytedance.bdp.appbase.chain.Flow

internal class PathFrameFilterAction(
    private val parent: PathFrameReadyAction
) : Function2<Flow, List<Pair<String, ByteArray>>, ArrayList<Pair<String, String>>> {
    override fun invoke(flow: Flow, byteArrayList: List<Pair<String, ByteArray>>): ArrayList<Pair<String, String>> {
        return ArrayList<Pair<String, String>>().apply {
            byteArrayList.forEach {
                if (!parent.webView.hasLoadJsFile(it.first)) {
                    add(Pair(it.first, String(it.second)))
                }
            }
        }
    }
}
