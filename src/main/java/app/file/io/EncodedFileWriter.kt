package app.file.io

import java.io.OutputStreamWriter

// contentEncoding is not applied: the writer uses the platform default charset
class EncodedFileWriter(outputStream: FileSink, contentEncoding: RtcEngineHolder) :
		TextWriter(OutputStreamWriter(outputStream.outputStream)) {
}
