/*
 * Reads fixed-size values from a patch input stream and copies one stream into another. Integers
 * are built byte by byte. Byte arrays and strings are filled through readFully, which keeps
 * reading because a single read may return fewer bytes than asked. copyStream wraps both ends in
 * buffers, copies until end of stream and then closes them.
 */
package com.bytedance.flutter.vessel.dynamic.util;

import com.bytedance.flutter.vessel.dynamic.merge.PatchFormatException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * copy 流数据.
 */
public class StreamUtils {
  private final static long NEGATIVE_LONG_SIGN_MASK = 0x80000000L;
  public static int readByteAsInt32(InputStream input) throws PatchFormatException, IOException {
    // little-endian: four bytes, lowest byte first
    long readValue = 0;
    // Each byte arrives as a long, so the shift by 24 stays positive: bytes 0x01,0x00,0x00,0x80
    // build 0x80000001, and the int cast below turns that into -2147483647.
    readValue = readValue | (readByteOrThrow(input) << 0);
    readValue = readValue | (readByteOrThrow(input) << 8);
    readValue = readValue | (readByteOrThrow(input) << 16);
    readValue = readValue | (readByteOrThrow(input) << 24);
    return (int) readValue;
  }

  /**
   * Widens the byte to long for the shifts in readByteAsInt32, and throws EOFException at end of
   * stream so that -1 is never OR-ed in as all ones.
   */
  private static long readByteOrThrow(InputStream input) throws IOException {
    int value = input.read();
    if (value == -1) {
      throw new EOFException("stream ended before int32 was read");
    }
    return value;
  }

  /**
   * Reads into the unfilled tail until the buffer is full or the stream ends, and returns how many
   * bytes arrived. A total below buffer.length means the stream ended first, and an empty buffer
   * returns 0.
   */
  private static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
    int total = 0;
    while (total < buffer.length) {
      int count = inputStream.read(buffer, total, buffer.length - total);
      if (count == -1) {
        break;
      }
      total += count;
    }
    return total;
  }


  public static int readSingleByte(InputStream input) throws PatchFormatException, IOException {
    // Returns the raw byte as 0 to 255, or -1 at end of stream, without throwing as
    // readByteAsInt32 does.
    return input.read();
  }


  public static void copyStream(InputStream input, OutputStream output) throws IOException {
    // A length of 0 turns off the completeness check in the three-argument overload.
    copyStream(input, output, 0);
  }

  public static byte[] readByteByLengthToBytes(InputStream inputStream, int size) throws PatchFormatException, IOException {
    byte[] returnData = new byte[size];
    int realReadCount = readFully(inputStream, returnData);
    // Returns null unless the stream filled the whole buffer before its end.
    if(realReadCount == size)
      return returnData;
    else{
      return null;
    }
  }

  public static String readByteByLengthToUtf8(InputStream inputStream, int size) throws PatchFormatException, IOException {
    byte[] data = new byte[size];
    readFully(inputStream, data);
    StringBuilder stringBuilder = new StringBuilder();
    // Decodes exactly size bytes as UTF-8, so multi-byte text yields fewer characters than size.
    stringBuilder.append(new String(data, 0, size, "UTF-8"));
    return stringBuilder.toString();
  }


  /**
   * Copy data from source stream to target stream.
   * 数据拷贝
   *
   * @param length --自己定义是否需要copy 多少位
   */
  public static void copyStream(InputStream input, OutputStream output, long length) throws IOException {
    // A null stream on either side makes this a silent no-op that closes neither stream.
    if (input == null || output == null) {
      return;
    }

    BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output);

    try {
      byte[] bytes = new byte[4096];
      int readLength = 0;
      int readCount;
      while ((readCount = bufferedInputStream.read(bytes)) != -1) {
        bufferedOutputStream.write(bytes, 0, readCount);
        readLength += readCount;
      }
      // Flushes before the length check so every copied byte reaches output even when the check
      // then throws.
      bufferedOutputStream.flush();

      // A positive length demands exactly that many bytes: length 10 with 8 bytes copied throws,
      // while 0 or a negative value accepts any amount.
      if (length > 0 && readLength != length) {
        throw new IOException("copy is not completed");
      }
    } finally {
      // Closing the buffered wrappers also closes the caller's streams, whether the copy succeeded
      // or threw.
      bufferedInputStream.close();
      bufferedOutputStream.close();
    }
  }


}
