/*
 * Plain data holder with no behaviour: public mutable fields with defaults, plus two nested groups
 * for the box's style and the placeholder's text style. Every field except textAreaId and data has
 * a matching has* flag.
 */
package com.tt.miniapp.component.nativeview.textarea;

/**
 * A text area's parameters as the page sends them (TextAreaModelBuilder reads and writes them).
 * Sizes are in pixels after the builders' rx conversion. The has* flags tell an absent key from
 * one holding the default.
 */
public class TextAreaModel {
  public String textAreaId;
  public Style style = new Style();
  public PlaceholderStyle placeholderStyle = new PlaceholderStyle();
  /**
   * The default of 140 stays when the page sends no maxlength, and hasMaxlength then stays false.
   */
  public int maxlength = 140;
  public String placeholder;
  public boolean disabled;
  public boolean hidden;
  public boolean autoHeight;
  public String confirmType;
  public boolean confirmHold;
  public String data;
  public boolean fixed;
  /**
   * This starts true, so a model built without the key still adjusts position; only
   * hasAdjustPosition shows whether the page set it.
   */
  public boolean adjustPosition = true;
  public int zIndex;
  public String value;
  public boolean holdKeyboard;
  /**
   * A value of -1 for cursor, selectionStart and selectionEnd lies outside any character index, so
   * a model whose keys were never set holds no position.
   */
  public int cursor = -1;
  public int selectionStart = -1;
  public int selectionEnd = -1;
  public boolean focus;
  public boolean showConfirmBar = true;

  public boolean hasFixed;
  public boolean hasMaxlength;
  public boolean hasValue;
  public boolean hasPlaceholderStyle;
  public boolean hasZIndex;
  public boolean hasAutoHeight;
  public boolean hasPlaceholder;
  public boolean hasStyle;
  public boolean hasConfirmType;
  public boolean hasConfirmHold;
  public boolean hasHoldKeyboard;
  public boolean hasAdjustPosition;
  public boolean hasCursor;
  public boolean hasSelectionStart;
  public boolean hasSelectionEnd;
  public boolean hasHidden;
  public boolean hasDisabled;
  public boolean hasFocus;
  public boolean hasShowConfirmBar;

  /**
   * Sizes and offsets are plain ints that default to 0, so an unset width or height reads as zero,
   * not as absent; hasStyle covers the group as a whole.
   */
  public static class Style {
    public int width;
    public int height;
    public int left;
    public int top;
    public int maxHeight;
    public int minHeight;
    public String fontWeight;
    public int fontSize;
    public int lineSpace;
    public String textAlign;
    public String color;
    public String backgroundColor;
    public int marginBottom;
  }

  /**
   * When unset, fontSize defaults to 0 and the two strings to null.
   */
  public static class PlaceholderStyle {
    public String fontWeight;
    public int fontSize;
    public String color;
  }
}
