package com.bytedance.im.core.c;

import com.bytedance.im.core.model.PropertyItem;

/**
 * The message property under the name the plugin's listeners use.
 */
public class IMPropertyItem extends PropertyItem {
}
