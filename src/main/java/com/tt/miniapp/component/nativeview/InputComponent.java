package com.tt.miniapp.component.nativeview;

/**
 * What the page's keyboard handling asks of a native input or text area: its value and cursor,
 * focus, whether it keeps the keyboard, moves the page up, or stays fixed, and its height with
 * its bottom margin.
 */
public interface InputComponent {
  boolean hasFocus();

  String getValue();

  void setValue(String value);

  boolean isAutoBlur();

  boolean isAdjustPosition();

  int getCursor();

  String getType();

  boolean isFixed();

  int getInputHeight();

  void onConfirmClick();
}
