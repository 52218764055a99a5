package app.file.io

import java.io.OutputStreamWriter
import java.nio.charset.Charset

// contentEncoding is not applied: the writer uses the platform default charset
class EncodedFileWriter(outputStream: FileSink, contentEncoding: Charset) :
		TextWriter(OutputStreamWriter(outputStream.outputStream)) {
}
