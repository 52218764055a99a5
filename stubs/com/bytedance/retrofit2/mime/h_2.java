// Stand-in for the TTNet retrofit mime types (outside SDK): the writable body under its short name.
// Its short members (a() file name, b() mime type, c() md5, a(out) write) and the long ones stand
// for each other, so an implementation provides either set.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface h_2 extends TypedOutput {
    default String a() { return fileName(); }

    default String b() { return mimeType(); }

    /** The body's md5, or null. */
    default String c() { return null; }

    default void a(OutputStream out) throws IOException { writeTo(out); }

    @Override
    default String fileName() { return a(); }

    @Override
    default String mimeType() { return b(); }

    @Override
    default void writeTo(OutputStream out) throws IOException { a(out); }
}
