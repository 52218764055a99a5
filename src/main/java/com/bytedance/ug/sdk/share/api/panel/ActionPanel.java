/*
 * Minimal panel contract: open it, close it, and ask whether it is open.
 */
package com.bytedance.ug.sdk.share.api.panel;

public interface ActionPanel {
  void open();

  void close();

  boolean isOpen();
}
