/*
 * Empty abstract service bound to a BdpAppContext through ContextService.
 */
package com.bytedance.bdp.appbase.service.protocol.report

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class AppLogReportService(context: BdpAppContext) : ContextService<BdpAppContext>(context)
