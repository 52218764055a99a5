/*
 * Exposes the initData extension property, which is stored in InitFilter's shared initContext map,
 * to Java through static get and set methods.
 */
package com.solrolor.init

import com.bytedance.lego.init.filter.InitFilter
import com.solrolor.init.config.InitConfig

// 使用拓展属性把初始化数据存到初始化上下文共享的 Map 中
var InitFilter.initData: InitConfig by InitFilter.initContext.shared()

object InitDataAccessor {
    @JvmStatic
    fun getInitData2(filter: InitFilter): InitConfig = filter.initData

    @JvmStatic
    fun setInitData(filter: InitFilter, config: InitConfig) { filter.initData = config }
}
