/*
 * Empty FileProvider subclass; all behavior comes from androidx FileProvider.
 */
package com.bytedance.ttim;

import androidx.core.content.FileProvider;

public class IMClientFileProvider extends FileProvider {
}
