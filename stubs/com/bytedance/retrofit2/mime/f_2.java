// Stand-in for the TTNet retrofit mime types (outside SDK): the in-memory body under its short name.
package com.bytedance.retrofit2.mime;

public class f_2 extends TypedByteArray implements h_2 {
    public f_2(String mimeType, byte[] bytes) {
        super(mimeType, bytes);
    }

    public f_2(String mimeType, byte[] bytes, String fileName) {
        super(mimeType, bytes, fileName);
    }

    /** The bytes. */
    public byte[] e() { return getBytes(); }
}
