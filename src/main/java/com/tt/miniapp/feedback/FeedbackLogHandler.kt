package com.tt.miniapp.feedback

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/** The mini app's feedback log recording service, registered for the app context. */
class FeedbackLogHandler(context: BdpAppContext) : ContextService<BdpAppContext>(context)
