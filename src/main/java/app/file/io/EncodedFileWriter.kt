package app.file.io

import java.io.OutputStreamWriter
import java.nio.charset.Charset

// contentEncoding is applied: the writer uses the given charset
class EncodedFileWriter(outputStream: FileSink, contentEncoding: Charset) :
		TextWriter(OutputStreamWriter(outputStream.outputStream, contentEncoding)) {
}
