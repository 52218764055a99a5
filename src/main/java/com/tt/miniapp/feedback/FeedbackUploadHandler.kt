package com.tt.miniapp.feedback

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

/** The mini app's feedback upload service, registered for the app context; nothing calls into it yet. */
class FeedbackUploadHandler(context: BdpAppContext) : ContextService<BdpAppContext>(context)
