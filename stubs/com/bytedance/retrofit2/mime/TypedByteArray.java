// Stand-in for the TTNet retrofit mime types (outside SDK): a body held in memory.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedByteArray implements TypedInput, h_2 {
    private final String mimeType;
    private final byte[] bytes;
    private final String fileName;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this(mimeType, bytes, (String) null);
    }

    /** A body sent as a multipart file part with the file name. */
    public TypedByteArray(String mimeType, byte[] bytes, String fileName) {
        this.mimeType = mimeType == null ? "application/unknown" : mimeType;
        if (bytes == null) throw new NullPointerException("bytes");
        this.bytes = bytes;
        this.fileName = fileName;
    }

    /** The first file name given, if any. */
    public TypedByteArray(String mimeType, byte[] bytes, String... fileNames) {
        this(mimeType, bytes, fileNames != null && fileNames.length > 0 ? fileNames[0] : null);
    }

    public byte[] getBytes() { return bytes; }
    /** The bytes. */
    public byte[] e() { return bytes; }
    @Override public String fileName() { return fileName; }
    @Override public String mimeType() { return mimeType; }
    @Override public String b() { return mimeType; }
    @Override public long length() { return bytes.length; }
    @Override public void writeTo(OutputStream out) throws IOException { a(out); }
    /** Writes the bytes; subclasses may override this to watch the writing. */
    @Override public void a(OutputStream out) throws IOException { out.write(bytes); }
    @Override public InputStream in() { return new ByteArrayInputStream(bytes); }
}
