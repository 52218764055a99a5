/*
 * Receives a recorder failure as a RecordError.
 */
package com.tt.miniapp.audio.base

import com.tt.miniapp.audio.RecordError

interface IRecorderListener {
    fun onError(err: RecordError)
}
