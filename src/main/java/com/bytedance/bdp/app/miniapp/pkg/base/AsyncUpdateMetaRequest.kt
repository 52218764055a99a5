/*
 * Chain step that ignores its input and requests fresh meta for the schema, tagged with the async
 * trigger type, returning the loader's chain of MiniAppMetaInfo.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import android.content.Context
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaLoader
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.bdpbase.schema.SchemaInfo

internal class AsyncUpdateMetaRequest(
  val context: Context,
  val schema: SchemaInfo) : (Flow, Any?) -> Chain<MiniAppMetaInfo> {
  override fun invoke(flow: Flow, input: Any?): Chain<MiniAppMetaInfo> {
    return MiniAppMetaLoader.requestNewMetaAndSave(context, schema, TriggerType.async)
  }
}
