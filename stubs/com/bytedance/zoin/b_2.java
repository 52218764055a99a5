// Stand-in for the library decompressor SDK (zoin): its result listener.
package com.bytedance.zoin;

import java.util.Map;

public class b_2 {
    public void a(int code, Map<String, Object> map, String moduleName) {
    }
}
