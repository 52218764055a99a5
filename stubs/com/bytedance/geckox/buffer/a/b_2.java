// Stand-in for the Gecko offline-package SDK (outside SDK): where a download is written, under its short name.
package com.bytedance.geckox.buffer.a;

import java.io.IOException;

public interface b_2 {
    void write(byte[] bytes, int offset, int length) throws IOException;
}
