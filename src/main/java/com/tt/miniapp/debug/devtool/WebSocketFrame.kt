/*
 * Reads and writes single WebSocket frames. readFrom parses the two header bytes, the 7-, 16- or
 * 64-bit length, an optional 4-byte mask and the payload into the frame's fields, unmasking the
 * payload in place. writeTo emits the same layout with the mask bit clear. WebSocketFrameHelper
 * fills those fields for text, binary, close and pong frames. readFrom overwrites every field, so
 * one instance can be reused frame after frame.
 */
package com.tt.miniapp.debug.devtool

import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * One WebSocket frame (RFC 6455): read from the peer (masked or not), written unmasked as a server
 * sends it. The same instance is reused for each frame read.
 */
class WebSocketFrame {
    var fin = true
    var opcode: Byte = 0
    var payloadLen = 0L
    var payloadData = ByteArray(0)

    @Throws(IOException::class)
    fun readFrom(input: InputStream) {
        val b0 = readByte(input)
        // FIN is the top bit of the first byte and the opcode its low four bits; the three
        // reserved bits are dropped.
        fin = b0 and 0x80 != 0
        opcode = (b0 and 0x0F).toByte()
        val b1 = readByte(input)
        val masked = b1 and 0x80 != 0
        // Length 126 means a 16-bit big-endian length follows, and 127 a 64-bit one. The reads run
        // left to right, so bytes 0x01 0x00 after 126 give 256.
        payloadLen = when (val len = b1 and 0x7F) {
            126 -> ((readByte(input) shl 8) or readByte(input)).toLong()
            127 -> {
                var l = 0L
                repeat(8) { l = (l shl 8) or readByte(input).toLong() }
                l
            }
            else -> len.toLong()
        }
        val mask = if (masked) ByteArray(4).also { readFully(input, it) } else null
        payloadData = ByteArray(payloadLen.toInt())
        readFully(input, payloadData)
        if (mask != null) {
            for (i in payloadData.indices) {
                // Byte i is XORed with mask byte i mod 4; for i = 5 that is mask[1].
                payloadData[i] = (payloadData[i].toInt() xor mask[i % 4].toInt()).toByte()
            }
        }
    }

    @Throws(IOException::class)
    fun writeTo(output: OutputStream) {
        output.write((if (fin) 0x80 else 0) or (opcode.toInt() and 0x0F))
        when {
            // Uses the shortest length form: below 126 in the second byte, up to 65535 as marker
            // 126 plus two bytes, otherwise 127 plus eight bytes, high byte first. For example,
            // 300 is written as 126, 0x01, 0x2C.
            payloadLen < 126 -> output.write(payloadLen.toInt())
            payloadLen <= 0xFFFF -> {
                output.write(126)
                output.write((payloadLen shr 8).toInt() and 0xFF)
                output.write(payloadLen.toInt() and 0xFF)
            }
            else -> {
                output.write(127)
                for (shift in 56 downTo 0 step 8) output.write((payloadLen shr shift).toInt() and 0xFF)
            }
        }
        output.write(payloadData, 0, payloadLen.toInt())
    }

    private fun readByte(input: InputStream): Int {
        val b = input.read()
        if (b < 0) throw EOFException()
        return b
    }

    private fun readFully(input: InputStream, buffer: ByteArray) {
        var off = 0
        while (off < buffer.size) {
            // read may return fewer bytes than asked, so this loops until the buffer is full; -1
            // before that throws EOFException.
            val n = input.read(buffer, off, buffer.size - off)
            if (n < 0) throw EOFException()
            off += n
        }
    }
}

/** Builds the frames a session sends. */
object WebSocketFrameHelper {
    private fun frame(opcode: Int, payload: ByteArray, length: Int = payload.size) = WebSocketFrame().apply {
        this.opcode = opcode.toByte()
        payloadData = payload
        payloadLen = length.toLong()
    }

    fun createTextFrame(payload: String) = frame(1, payload.toByteArray(Charsets.UTF_8))

    fun createBinaryFrame(payload: ByteArray) = frame(2, payload)

    fun createCloseFrame(code: Int, reason: String): WebSocketFrame {
        val reasonBytes = reason.toByteArray(Charsets.UTF_8)
        val payload = ByteArray(2 + reasonBytes.size)
        // The close code goes first as two big-endian bytes, followed by the UTF-8 reason; 1000
        // becomes 0x03 0xE8.
        payload[0] = (code shr 8).toByte()
        payload[1] = code.toByte()
        System.arraycopy(reasonBytes, 0, payload, 2, reasonBytes.size)
        return frame(8, payload)
    }

    fun createPongFrame(payload: ByteArray, length: Int) = frame(10, payload, length)
}
