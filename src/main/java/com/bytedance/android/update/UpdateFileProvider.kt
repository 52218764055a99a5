/*
 * Subclass of the AndroidX FileProvider, with no added behaviour.
 */
package com.bytedance.android.update

import androidx.core.content.FileProvider

class UpdateFileProvider : FileProvider()
