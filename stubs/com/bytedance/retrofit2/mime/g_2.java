// Stand-in for the TTNet retrofit mime types (outside SDK): the file body under its short name.
package com.bytedance.retrofit2.mime;

import java.io.File;

public class g_2 extends TypedFile implements h_2 {
    public g_2(String mimeType, File file) {
        super(mimeType, file);
    }
}
