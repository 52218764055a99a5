/*
 * Guards audio start, stop and release: each static method passes the caller's certificate, which
 * may be null, to EntryChecker with its own entry key, and any BPEAException from that check
 * propagates to the caller, as @Throws declares for Java.
 */
package com.bytedance.bpea.entry.audio

import com.bytedance.bpea.basics.BPEAException
import com.bytedance.bpea.basics.Cert
import com.bytedance.bpea.entry.common.EntryChecker

class AudioEntry {
    class Audio {
        companion object {
            @JvmStatic
            @Throws(BPEAException::class)
            fun start(cert: Cert?) {
                EntryChecker.checkEntry(cert, "audio_start")
            }

            @JvmStatic
            @Throws(BPEAException::class)
            fun stop(cert: Cert?) {
                EntryChecker.checkEntry(cert, "audio_stop")
            }

            @JvmStatic
            @Throws(BPEAException::class)
            fun release(cert: Cert?) {
                EntryChecker.checkEntry(cert, "audio_release")
            }
        }

    }


}
