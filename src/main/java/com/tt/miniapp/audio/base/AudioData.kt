/*
 * One chunk of audio bytes, how many are valid, and whether it ends the stream.
 */
package com.tt.miniapp.audio.base

data class AudioData(val buffer: ByteArray, val readSize: Int, val isEnd: Boolean)
