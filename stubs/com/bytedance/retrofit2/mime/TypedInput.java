// Stand-in for the TTNet retrofit mime types (outside SDK): a body that can be read.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    long length() throws IOException;

    InputStream in() throws IOException;

    /** The mime type (its short name). */
    default String b() { return mimeType(); }
}
