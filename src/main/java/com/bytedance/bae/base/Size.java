/*
 * Holds a mutable width and height pair with value equality, a hash built from both fields and a
 * "WxH" string; toString first defers to PatchProxy.
 */
package com.bytedance.bae.base;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class Size {
  public int width;
  public int height;

  @Override
  public String toString() {
    PatchProxyResult proxy =
        PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, 7402);
    if (proxy.isSupported) {
      return (String) proxy.result;
    }
    return width + "x" + height;
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof Size)) {
      return false;
    }
    Size otherSize = (Size) other;
    return width == otherSize.width && height == otherSize.height;
  }

  @Override
  public int hashCode() {
    // Example: 2x3 hashes to 1+131074+3=131078 and 3x2 to 196614, so swapped sizes differ; large
    // values overflow and wrap.
    return 1 + width * 65537 + height;
  }

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public static ChangeQuickRedirect changeQuickRedirect;
}
