/*
 * Maps one string-to-string map to another.
 */
package com.bytedance.common.state;

import java.util.Map;

public interface MapTransform {
    public Map<String, String> transform(Map<String,String> map);
}
