/*
 * The constructor fills data in one pass, and each read starts from the field's own initial value
 * in InputModel, such as maxlength 140, cursor -1 or adjustPosition true. Position, size and
 * bottom margin in style go through Constraints.DIMENSION_RX; font sizes take no constraint and
 * stay as sent. Presence flags are computed afterwards, from the raw keys alone. A
 * JsonFieldConstraintException from any read leaves the constructor, so no builder or partial
 * model reaches the caller.
 */
package com.tt.miniapp.component.nativeview.input;

import com.bytedance.bdp.appbase.json.Constraints;
import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;

import org.json.JSONObject;

/** Reads an InputModel from the page's JSON, as TextAreaModelBuilder does for text areas. */
public class InputModelBuilder {
  /**
   * Filled only by the constructor; callers read it once construction succeeds.
   */
  public final InputModel data = new InputModel();

  public InputModelBuilder(JSONObject json) throws JsonFieldConstraintException {
    // inputId is the only key read with Constraints.NO_CAST; other string keys take no constraint.
    data.inputId = JsonFieldUtils.opt(json, true, "inputId", String.class, data.inputId, Constraints.NO_CAST);
    // org.json's optJSONObject gives null when style is missing or not an object, and then every
    // style field keeps its default. hasStyle is still worked out separately from the raw key
    // further down.
    JSONObject style = json.optJSONObject("style");
    if (style != null) {
      InputModel.Style s = data.style;
      // These pass through DIMENSION_RX, the rx conversion that InputModel describes for sizes;
      // the same holds for left, top, height and marginBottom.
      s.width = JsonFieldUtils.opt(style, true, "width", int.class, s.width, Constraints.DIMENSION_RX);
      s.height = JsonFieldUtils.opt(style, true, "height", int.class, s.height, Constraints.DIMENSION_RX);
      s.left = JsonFieldUtils.opt(style, true, "left", int.class, s.left, Constraints.DIMENSION_RX);
      s.top = JsonFieldUtils.opt(style, true, "top", int.class, s.top, Constraints.DIMENSION_RX);
      s.fontWeight = JsonFieldUtils.opt(style, true, "fontWeight", String.class, s.fontWeight);
      // No constraint, so the font size is stored as the page sent it.
      s.fontSize = JsonFieldUtils.opt(style, true, "fontSize", int.class, s.fontSize);
      s.textAlign = JsonFieldUtils.opt(style, true, "textAlign", String.class, s.textAlign);
      s.color = JsonFieldUtils.opt(style, true, "color", String.class, s.color);
      s.backgroundColor = JsonFieldUtils.opt(style, true, "backgroundColor", String.class, s.backgroundColor);
      s.marginBottom = JsonFieldUtils.opt(style, true, "marginBottom", int.class, s.marginBottom, Constraints.DIMENSION_RX);
    }
    // Same rule as style: a missing or non-object value leaves the placeholder defaults.
    JSONObject placeholderStyle = json.optJSONObject("placeholderStyle");
    if (placeholderStyle != null) {
      InputModel.PlaceholderStyle p = data.placeholderStyle;
      p.fontWeight = JsonFieldUtils.opt(placeholderStyle, true, "fontWeight", String.class, p.fontWeight);
      p.fontSize = JsonFieldUtils.opt(placeholderStyle, true, "fontSize", int.class, p.fontSize);
      p.color = JsonFieldUtils.opt(placeholderStyle, true, "color", String.class, p.color);
    }
    data.placeholder = JsonFieldUtils.opt(json, true, "placeholder", String.class, data.placeholder);
    data.value = JsonFieldUtils.opt(json, true, "value", String.class, data.value);
    data.type = JsonFieldUtils.opt(json, true, "type", String.class, data.type);
    data.password = JsonFieldUtils.opt(json, true, "password", boolean.class, data.password);
    // Both spellings are read independently and neither overrides the other here; hasMaxlength and
    // hasMaxLength tell the consumer which one the page sent.
    data.maxlength = JsonFieldUtils.opt(json, true, "maxlength", int.class, data.maxlength);
    data.maxLength = JsonFieldUtils.opt(json, true, "maxLength", int.class, data.maxLength);
    data.confirmType = JsonFieldUtils.opt(json, true, "confirmType", String.class, data.confirmType);
    data.disabled = JsonFieldUtils.opt(json, true, "disabled", boolean.class, data.disabled);
    data.hidden = JsonFieldUtils.opt(json, true, "hidden", boolean.class, data.hidden);
    data.focus = JsonFieldUtils.opt(json, true, "focus", boolean.class, data.focus);
    data.fixed = JsonFieldUtils.opt(json, true, "fixed", boolean.class, data.fixed);
    data.adjustPosition = JsonFieldUtils.opt(json, true, "adjustPosition", boolean.class, data.adjustPosition);
    data.holdKeyboard = JsonFieldUtils.opt(json, true, "holdKeyboard", boolean.class, data.holdKeyboard);
    // cursor, selectionStart and selectionEnd stay -1 when the page leaves them out.
    data.cursor = JsonFieldUtils.opt(json, true, "cursor", int.class, data.cursor);
    data.selectionStart = JsonFieldUtils.opt(json, true, "selectionStart", int.class, data.selectionStart);
    data.selectionEnd = JsonFieldUtils.opt(json, true, "selectionEnd", int.class, data.selectionEnd);
    data.zIndex = JsonFieldUtils.opt(json, true, "zIndex", int.class, data.zIndex);
    // The page's opaque data string is kept as given.
    data.data = JsonFieldUtils.opt(json, true, "data", String.class, data.data);
    // These flags record only whether each key is present. For example, "focus": false sets
    // hasFocus true while focus stays false, which lets an update clear a value rather than ignore
    // it.
    data.hasStyle = JsonFieldUtils.has(json, true, "style");
    data.hasPlaceholderStyle = JsonFieldUtils.has(json, true, "placeholderStyle");
    data.hasPlaceholder = JsonFieldUtils.has(json, true, "placeholder");
    data.hasValue = JsonFieldUtils.has(json, true, "value");
    data.hasType = JsonFieldUtils.has(json, true, "type");
    data.hasPassword = JsonFieldUtils.has(json, true, "password");
    data.hasMaxlength = JsonFieldUtils.has(json, true, "maxlength");
    data.hasMaxLength = JsonFieldUtils.has(json, true, "maxLength");
    data.hasConfirmType = JsonFieldUtils.has(json, true, "confirmType");
    data.hasDisabled = JsonFieldUtils.has(json, true, "disabled");
    data.hasHidden = JsonFieldUtils.has(json, true, "hidden");
    data.hasFocus = JsonFieldUtils.has(json, true, "focus");
    data.hasFixed = JsonFieldUtils.has(json, true, "fixed");
    data.hasAdjustPosition = JsonFieldUtils.has(json, true, "adjustPosition");
    data.hasHoldKeyboard = JsonFieldUtils.has(json, true, "holdKeyboard");
    data.hasCursor = JsonFieldUtils.has(json, true, "cursor");
    data.hasSelectionStart = JsonFieldUtils.has(json, true, "selectionStart");
    data.hasSelectionEnd = JsonFieldUtils.has(json, true, "selectionEnd");
    data.hasZIndex = JsonFieldUtils.has(json, true, "zIndex");
  }
}
