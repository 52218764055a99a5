// Stand-in for the TTNet retrofit mime types (outside SDK): a UTF-8 text body.
package com.bytedance.retrofit2.mime;

import java.nio.charset.StandardCharsets;

public class TypedString extends TypedByteArray {
    public TypedString(String string) {
        super("text/plain; charset=UTF-8", string.getBytes(StandardCharsets.UTF_8));
    }
}
