/*
 * Chain step that, for one package reader, returns the chain from its waitDecoderFinish call and
 * ignores the flow.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow

object CheckAppConfigPreloadWaitDecoder : (Flow, PkgReader) -> Chain<Exception?> {
    override fun invoke(p1: Flow, p2: PkgReader): Chain<Exception?> {
        return p2.waitDecoderFinish()
    }
}
