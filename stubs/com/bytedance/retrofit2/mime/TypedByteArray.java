// Stand-in for the TTNet retrofit mime types (outside SDK): a body held in memory.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedByteArray implements TypedInput, TypedOutput {
    private final String mimeType;
    private final byte[] bytes;
    private final String fileName;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this(mimeType, bytes, null);
    }

    /** A body sent as a multipart file part with the file name. */
    public TypedByteArray(String mimeType, byte[] bytes, String fileName) {
        this.mimeType = mimeType == null ? "application/unknown" : mimeType;
        if (bytes == null) throw new NullPointerException("bytes");
        this.bytes = bytes;
        this.fileName = fileName;
    }

    public byte[] getBytes() { return bytes; }
    @Override public String fileName() { return fileName; }
    @Override public String mimeType() { return mimeType; }
    @Override public long length() { return bytes.length; }
    @Override public void writeTo(OutputStream out) throws IOException { out.write(bytes); }
    @Override public InputStream in() { return new ByteArrayInputStream(bytes); }
}
