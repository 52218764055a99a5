package com.tt.miniapp.component.nativeview.input;

/**
 * An input's parameters as the page sends them (InputModelBuilder reads them). Sizes are in
 * pixels after the builder's rx conversion. The has* flags tell an absent key from one holding the
 * default; maxlength and maxLength are both accepted spellings.
 */
public class InputModel {
  public String inputId;
  public Style style = new Style();
  public PlaceholderStyle placeholderStyle = new PlaceholderStyle();
  public String placeholder;
  public String value;
  public String type;
  public boolean password;
  public int maxlength = 140;
  public int maxLength = 140;
  public String confirmType;
  public boolean disabled;
  public boolean hidden;
  public boolean focus;
  public boolean fixed;
  public boolean adjustPosition = true;
  public boolean holdKeyboard;
  public int cursor = -1;
  public int selectionStart = -1;
  public int selectionEnd = -1;
  public int zIndex;
  public String data;

  public boolean hasStyle;
  public boolean hasPlaceholderStyle;
  public boolean hasPlaceholder;
  public boolean hasValue;
  public boolean hasType;
  public boolean hasPassword;
  public boolean hasMaxlength;
  public boolean hasMaxLength;
  public boolean hasConfirmType;
  public boolean hasDisabled;
  public boolean hasHidden;
  public boolean hasFocus;
  public boolean hasFixed;
  public boolean hasAdjustPosition;
  public boolean hasHoldKeyboard;
  public boolean hasCursor;
  public boolean hasSelectionStart;
  public boolean hasSelectionEnd;
  public boolean hasZIndex;

  public static class Style {
    public int width;
    public int height;
    public int left;
    public int top;
    public String fontWeight;
    public int fontSize;
    public String textAlign;
    public String color;
    public String backgroundColor;
    public int marginBottom;
  }

  public static class PlaceholderStyle {
    public String fontWeight;
    public int fontSize;
    public String color;
  }
}
