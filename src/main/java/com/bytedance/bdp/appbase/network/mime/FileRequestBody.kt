/*
 * Exposes a file on disk as a request body. Its name and size come from the file, and writeTo
 * copies the file's bytes to the given stream in fixed-size chunks.
 */
package com.bytedance.bdp.appbase.network.mime

import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

open class FileRequestBody(mineType: String, private val file: File) : BdpRequestBody() {
    /**
     * Chunk size of 4096 bytes, so only one chunk is buffered at a time.
     */
    private val BUFFER_SIZE = 0x1000

    // An empty MIME type falls back to a generic binary type
    private val realMineType = if (mineType.isNotEmpty()) mineType else "application/octet-stream"

    override fun contentType() = realMineType

    override fun fileName() = file.name

    @Throws(IOException::class)
    override fun length() = file.length()

    @Throws(IOException::class)
    override fun writeTo(stream: OutputStream) {
        val buffer = ByteArray(BUFFER_SIZE)
        // A new stream is opened on each call, so writeTo can run more than once. The finally
        // block closes it even if a read or write throws.
        val finputStream = FileInputStream(file)
        try {
            var bytes = finputStream.read(buffer)
            // read returns -1 at end of file, so an empty file writes nothing.
            while (bytes != -1) {
                stream.write(buffer, 0, bytes)
                bytes = finputStream.read(buffer)
            }
        } finally {
            finputStream.close()
        }
    }
}
