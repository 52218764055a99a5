/*
 * Builds a multipart request body and turns it into bytes. The Builder collects Parts and a
 * multipart media type, and build() fixes them together with a boundary. toBytes() then writes,
 * for each part, a "--boundary" line, the part's headers, Content-Type and Content-Length lines
 * taken from its body, a blank line and the body bytes, and ends with a closing "--boundary--"
 * line. The Part factories build the Content-Disposition header for form fields.
 * create(BdpMultipart) turns a form's text and file entries into such a body.
 */
package com.bytedance.bdp.appbase.base.network;

import com.bytedance.bdp.serviceapi.defaults.network.BdpMediaType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * MultipartBody
 * if other structure is need, you can implement
 *
 * {@link BdpRequestBody}
 * */
public final class BdpMultipartBody extends BdpRequestBody {
  public static final BdpMediaType MIXED = BdpMediaType.parse("multipart/mixed");
  public static final BdpMediaType ALTERNATIVE = BdpMediaType.parse("multipart/alternative");
  public static final BdpMediaType DIGEST = BdpMediaType.parse("multipart/digest");
  public static final BdpMediaType PARALLEL = BdpMediaType.parse("multipart/parallel");
  public static final BdpMediaType FORM = BdpMediaType.parse("multipart/form-data");

  private static final byte[] COLONSPACE = {':', ' '};
  private static final byte[] CRLF = {'\r', '\n'};
  private static final byte[] DASHDASH = {'-', '-'};

  private final String boundary;
  private final BdpMediaType originalType;
  private final BdpMediaType contentType;
  private final List<Part> parts;
  /**
   * -1 means the length has not been computed yet; contentLength() fills it in on its first call.
   */
  private long contentLength = -1;

  BdpMultipartBody(String boundary, BdpMediaType type, List<Part> parts) {
    this.boundary = boundary;
    this.originalType = type;
    // The boundary is added as a media type parameter, so type multipart/form-data with boundary
    // "abc" becomes "multipart/form-data; boundary=abc".
    this.contentType = BdpMediaType.parse(type + "; boundary=" + boundary);
    this.parts = parts;
  }

  public String boundary() {
    return boundary;
  }

  @Override
  public BdpMediaType contentType() {
    return contentType;
  }

  public List<Part> parts() {
    return parts;
  }

  public BdpMediaType type() {
    return originalType;
  }

  public int size() {
    return parts.size();
  }

  @Override
  public long contentLength() throws IOException {
    // The length is found by serializing the whole body once; later calls return the cached value
    // without reading the parts again.
    if (contentLength != -1) {
      return contentLength;
    }
    return contentLength = toBytes().length;
  }

  @Override
  public byte[] toBytes() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    for (Part part : parts) {
      BdpHeaders headers = part.headers;
      BdpRequestBody body = part.body;

      baos.write(DASHDASH);
      // getBytes() with no charset argument encodes with the platform default charset; header
      // names and values below are encoded the same way.
      baos.write(boundary.getBytes());
      baos.write(CRLF);

      if (headers != null) {
        for (int i = 0; i < headers.size(); i++) {
          baos.write(headers.name(i).getBytes());
          baos.write(COLONSPACE);
          baos.write(headers.value(i).getBytes());
          baos.write(CRLF);
        }
      }

      // Content-Type and Content-Length come from the body rather than from the part headers,
      // which is why Part.create refuses those two headers.
      BdpMediaType contentType = body.contentType();
      if (contentType != null) {
        baos.write("Content-Type: ".getBytes());
        baos.write(contentType.toString().getBytes());
        baos.write(CRLF);
      }

      long contentLength = body.contentLength();
      // A body that reports -1 gets no Content-Length line.
      if (contentLength != -1) {
        baos.write("Content-Length: ".getBytes());
        baos.write(Long.toString(contentLength).getBytes());
        baos.write(CRLF);
      }
      // The empty line ends the part headers; the body bytes follow it.
      baos.write(CRLF);

      baos.write(body.toBytes());
      baos.write(CRLF);
    }

    // The closing delimiter adds two dashes after the boundary, so boundary "abc" ends the body
    // with "--abc--" and CRLF.
    baos.write(DASHDASH);
    baos.write(boundary.getBytes());
    baos.write(DASHDASH);
    baos.write(CRLF);

    return baos.toByteArray();
  }

  public Part part(int index) {
    return parts.get(index);
  }

  /**
   * Text fields are added first, in the map's iteration order, and file parts after them, all as
   * form-data. File names and file parts are paired by index, so getFileParts() needs at least as
   * many entries as getFilePartNames(), or get(i) throws IndexOutOfBoundsException. If both are
   * empty, build() throws IllegalStateException.
   */
  public static BdpMultipartBody create(BdpMultipart multipart) {
    Builder builder = new Builder().setType(FORM);
    Map<String, String> textParts = multipart.getStringPartMap();
    Iterator<Map.Entry<String, String>> iterator = textParts.entrySet().iterator();
    while (iterator.hasNext()){
      Map.Entry<String, String> entry = iterator.next();
      String key = entry.getKey();
      String value = entry.getValue();
      builder.addFormDataPart(key,value);
    }
    List<String> fileNames = multipart.getFilePartNames();
    List<BdpMultipart.FilePart> fileParts = multipart.getFileParts();
    for(int i=0;i<fileNames.size();i++){
      String fileName = fileNames.get(i);
      BdpMultipart.FilePart filePart = fileParts.get(i);
      file: {
        File lFile = filePart.getFile();
        String type = filePart.getMimeType();
        // The filename sent is only the file's last path component, and the part's media type is
        // parsed from the file part's MIME type string.
        builder.addFormDataPart(fileName,
                lFile.getName(),
                BdpRequestBody.create(BdpMediaType.parse(type), lFile));

      }
    }

    return builder.build();
  }

  /**
   * Appends a quoted-string to a StringBuilder, percent-encoding newlines, carriage returns
   * and double quotes.
   */
  static StringBuilder appendQuotedString(StringBuilder target, String key) {
    target.append('"');
    for (int i = 0, len = key.length(); i < len; i++) {
      char ch = key.charAt(i);
      // Only newline, carriage return and double quote are percent-encoded, so the key a"b is
      // written as "a%22b" including the surrounding quotes.
      switch (ch) {
        case '\n':
          target.append("%0A");
          break;
        case '\r':
          target.append("%0D");
          break;
        case '"':
          target.append("%22");
          break;
        default:
          target.append(ch);
          break;
      }
    }
    target.append('"');
    return target;
  }


  /**
   * Holds one part's optional extra headers and its body; toBytes() reads both fields directly.
   */
  public static final class Part {
    public static Part create(BdpRequestBody body) {
      return create(null, body);
    }

    public static Part createFormData(String name, String value) {
      // The value body has a null content type, so it is encoded as UTF-8 and the part gets no
      // Content-Type line.
      return createFormData(name, null, BdpRequestBody.create(null, value));
    }

    public static Part create(BdpHeaders headers, BdpRequestBody body) {
      Objects.requireNonNull(body, "body == null");
      // Both checks look the header up by its exact name.
      if (headers != null && headers.get("Content-Type") != null) {
        throw new IllegalArgumentException("Unexpected header: Content-Type");
      }
      if (headers != null && headers.get("Content-Length") != null) {
        throw new IllegalArgumentException("Unexpected header: Content-Length");
      }
      return new Part(headers, body);
    }

    public static Part createFormData(String name, String filename, BdpRequestBody body) {
      Objects.requireNonNull(name, "name == null");
      // With name "file" and filename "a.png", the header value becomes: form-data; name="file";
      // filename="a.png".
      StringBuilder disposition = new StringBuilder("form-data; name=");
      appendQuotedString(disposition, name);

      if (filename != null) {
        disposition.append("; filename=");
        appendQuotedString(disposition, filename);
      }

      return create(BdpHeaders.of("Content-Disposition", disposition.toString()), body);
    }

    final BdpHeaders headers;
    final BdpRequestBody body;

    private Part(BdpHeaders headers, BdpRequestBody body) {
      this.headers = headers;
      this.body = body;
    }
  }

  public static final class Builder {

    private final String boundary;
    /**
     * Stays multipart/mixed unless setType is called.
     */
    private BdpMediaType type = MIXED;
    private final List<Part> parts = new ArrayList<>();

    public Builder() {
      // A random UUID string serves as the boundary.
      this(UUID.randomUUID().toString());
    }

    public Builder(String boundary) {
      this.boundary = boundary;
    }

    public Builder addPart(Part part) {
      Objects.requireNonNull(part, "part == null");
      parts.add(part);
      return this;
    }

    public Builder setType(BdpMediaType type) {
      Objects.requireNonNull(type, "type == null");
      // Only the top-level type is checked, so any multipart subtype is accepted.
      if (!type.type().equals("multipart")) {
        throw new IllegalArgumentException("multipart != " + type);
      }
      this.type = type;
      return this;
    }

    public Builder addFormDataPart(String name, String value) {
      return addPart(Part.createFormData(name, value));
    }

    public Builder addFormDataPart(String name, String filename, BdpRequestBody body) {
      return addPart(Part.createFormData(name, filename, body));
    }

    public BdpMultipartBody build() {
      if (parts.isEmpty()) {
        throw new IllegalStateException("Multipart body must have at least one part.");
      }
      // The builder's own list is passed in without a copy, so the body and the builder share the
      // same list instance.
      return new BdpMultipartBody(boundary, type, parts);
    }
  }
}
