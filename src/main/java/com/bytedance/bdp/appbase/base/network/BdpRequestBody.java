/*
 * Describes a request body as a content type, a byte length and a byte array, with factories for
 * files, strings and byte arrays. Each factory returns an anonymous subclass. Because the
 * constructor is package-private, new subclasses can only be written inside this package.
 */
package com.bytedance.bdp.appbase.base.network;

import com.bytedance.bdp.bdpbase.util.IOUtils;
import com.bytedance.bdp.serviceapi.defaults.network.BdpMediaType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

public abstract class BdpRequestBody {

  BdpRequestBody() {
  }

  public abstract BdpMediaType contentType();

  /**
   * -1 means the length is unknown; BdpMultipartBody writes no Content-Length line for such a
   * body.
   */
  public long contentLength() throws IOException {
    return -1;
  }

  public abstract byte[] toBytes() throws IOException;

  public static BdpRequestBody create(final BdpMediaType contentType, final File file) {
    Objects.requireNonNull(file, "content == null");

    return new BdpRequestBody() {
      @Override
      public BdpMediaType contentType() {
        return contentType;
      }

      @Override
      public long contentLength() {
        // The size is read on each call, so it follows the file as it is now. File.length() gives
        // 0 for a missing file, which matches the empty body that toBytes returns.
        return file.length();
      }

      @Override
      public byte[] toBytes() throws IOException {
        // The file is read again on every call, and a null result is treated as a failed read.
        byte[] bytes = IOUtils.readBytes(file.getAbsolutePath());
        // A missing file is sent as an empty body; an existing file that cannot be read fails.
        if (bytes == null) {
          if (!file.exists()) {
            return new byte[0];
          }
          throw new IOException("cannot read file: " + file.getAbsolutePath());
        }
        return bytes;
      }
    };
  }


  /**
   * The charset defaults to UTF-8. When a type is given without a charset, the type also gets one,
   * so "text/plain" becomes "text/plain; charset=utf-8". A null type stays null.
   */
  public static BdpRequestBody create(BdpMediaType contentType, String content) {
    Charset charset = Charset.forName("UTF-8");
    if (contentType != null) {
      charset = contentType.charset();
      if (charset == null) {
        charset = Charset.forName("UTF-8");
        contentType = BdpMediaType.parse(contentType + "; charset=utf-8");
      }
    }
    // The content is encoded once, when the body is created, so toBytes and contentLength always
    // agree; a null content throws NullPointerException here.
    final byte[] bytes = content.getBytes(charset);
    final BdpMediaType finalContentType = contentType;
    return new BdpRequestBody() {
      @Override
      public BdpMediaType contentType() {
        return finalContentType;
      }

      @Override
      public byte[] toBytes() throws IOException {
        return bytes;
      }

      @Override
      public long contentLength() throws IOException {
        return bytes.length;
      }
    };
  }


  public static BdpRequestBody create(final BdpMediaType contentType, final byte[] content) {
    Objects.requireNonNull(content, "content == null");
    return new BdpRequestBody() {
      @Override
      public BdpMediaType contentType() {
        return contentType;
      }

      @Override
      public byte[] toBytes() throws IOException {
        // The caller's array is returned without a copy, so changing it after create changes what
        // the body sends.
        return content;
      }

      @Override
      public long contentLength() {
        return content.length;
      }

    };
  }

}
