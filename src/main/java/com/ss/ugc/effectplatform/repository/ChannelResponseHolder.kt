/*
 * Holds a ValueRef that starts with a default-constructed EffectChannelResponse.
 */
package com.ss.ugc.effectplatform.repository

import app.concurrent.ValueRef
import com.ss.ugc.effectplatform.model.EffectChannelResponse

class ChannelResponseHolder {
    private var channelResponse = ValueRef<EffectChannelResponse>(EffectChannelResponse())
}
