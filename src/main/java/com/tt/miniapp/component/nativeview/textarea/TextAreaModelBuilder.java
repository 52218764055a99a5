/*
 * Converts a TextAreaModel to and from JSON, handing the nested style and placeholderStyle objects
 * to StyleBuilder and PlaceholderStyleBuilder. The model constructor writes every field into a new
 * JSONObject. The JSON constructor keeps the given object, reads each key through JsonFieldUtils
 * with the new model's starting value as the fallback, and then records in the has flags which
 * keys were present. Those flags let a consumer tell a key that was sent apart from one that only
 * took its fallback.
 */
package com.tt.miniapp.component.nativeview.textarea;

import com.bytedance.bdp.appbase.json.Constraints;
import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TextAreaModelBuilder {
  protected TextAreaModel data;
  protected JSONObject jsonObject;

  public TextAreaModel data() {
    return data;
  }

  public JSONObject jsonObject() {
    return jsonObject;
  }

  /**
   * The has flags are not written, so JSON built here carries no presence information beyond the
   * keys themselves.
   */
  public TextAreaModelBuilder(TextAreaModel data) throws JSONException {
    this.data = data;
    this.jsonObject = new JSONObject();
    jsonObject.put("textAreaId", data.textAreaId);
    // The nested builder's JSONObject goes under the style key, so the style keys stay nested in
    // the output rather than being merged into the top level.
    jsonObject.put("style", new StyleBuilder(data.style).jsonObject());
    jsonObject.put("placeholderStyle", new PlaceholderStyleBuilder(data.placeholderStyle).jsonObject());
    // Int and boolean fields are written whatever their value, so each of those keys appears in
    // the output; a null string field is dropped by put.
    jsonObject.put("maxlength", data.maxlength);
    jsonObject.put("placeholder", data.placeholder);
    jsonObject.put("disabled", data.disabled);
    jsonObject.put("hidden", data.hidden);
    jsonObject.put("autoHeight", data.autoHeight);
    jsonObject.put("confirmType", data.confirmType);
    jsonObject.put("confirmHold", data.confirmHold);
    jsonObject.put("data", data.data);
    jsonObject.put("fixed", data.fixed);
    jsonObject.put("adjustPosition", data.adjustPosition);
    jsonObject.put("zIndex", data.zIndex);
    jsonObject.put("value", data.value);
    jsonObject.put("holdKeyboard", data.holdKeyboard);
    jsonObject.put("cursor", data.cursor);
    jsonObject.put("selectionStart", data.selectionStart);
    jsonObject.put("selectionEnd", data.selectionEnd);
    jsonObject.put("focus", data.focus);
    jsonObject.put("showConfirmBar", data.showConfirmBar);
  }

  public TextAreaModelBuilder(JSONObject jsonObject) throws JsonFieldConstraintException {
    this.jsonObject = jsonObject;
    this.data = new TextAreaModel();
    // textAreaId is the only field read with Constraints.NO_CAST.
    data.textAreaId = JsonFieldUtils.opt(jsonObject, true, "textAreaId", String.class, data.textAreaId, Constraints.NO_CAST);
    // optJSONObject yields null when style is missing or not an object, and that null is what
    // StyleBuilder's JSON constructor receives.
    data.style = new StyleBuilder(jsonObject.optJSONObject("style")).data();
    data.placeholderStyle = new PlaceholderStyleBuilder(jsonObject.optJSONObject("placeholderStyle")).data();
    data.maxlength = JsonFieldUtils.opt(jsonObject, true, "maxlength", int.class, data.maxlength);
    data.placeholder = JsonFieldUtils.opt(jsonObject, true, "placeholder", String.class, data.placeholder);
    data.disabled = JsonFieldUtils.opt(jsonObject, true, "disabled", boolean.class, data.disabled);
    data.hidden = JsonFieldUtils.opt(jsonObject, true, "hidden", boolean.class, data.hidden);
    data.autoHeight = JsonFieldUtils.opt(jsonObject, true, "autoHeight", boolean.class, data.autoHeight);
    data.confirmType = JsonFieldUtils.opt(jsonObject, true, "confirmType", String.class, data.confirmType);
    data.confirmHold = JsonFieldUtils.opt(jsonObject, true, "confirmHold", boolean.class, data.confirmHold);
    data.data = JsonFieldUtils.opt(jsonObject, true, "data", String.class, data.data);
    data.fixed = JsonFieldUtils.opt(jsonObject, true, "fixed", boolean.class, data.fixed);
    data.adjustPosition = JsonFieldUtils.opt(jsonObject, true, "adjustPosition", boolean.class, data.adjustPosition);
    data.zIndex = JsonFieldUtils.opt(jsonObject, true, "zIndex", int.class, data.zIndex);
    data.value = JsonFieldUtils.opt(jsonObject, true, "value", String.class, data.value);
    data.holdKeyboard = JsonFieldUtils.opt(jsonObject, true, "holdKeyboard", boolean.class, data.holdKeyboard);
    data.cursor = JsonFieldUtils.opt(jsonObject, true, "cursor", int.class, data.cursor);
    data.selectionStart = JsonFieldUtils.opt(jsonObject, true, "selectionStart", int.class, data.selectionStart);
    data.selectionEnd = JsonFieldUtils.opt(jsonObject, true, "selectionEnd", int.class, data.selectionEnd);
    data.focus = JsonFieldUtils.opt(jsonObject, true, "focus", boolean.class, data.focus);
    data.showConfirmBar = JsonFieldUtils.opt(jsonObject, true, "showConfirmBar", boolean.class, data.showConfirmBar);
    // Presence is read on its own because opt cannot show whether a value came from the JSON: if a
    // new model starts with fixed false, then fixed sent as false and fixed left out both end with
    // data.fixed false, but hasFixed is true only in the first case.
    data.hasFixed = JsonFieldUtils.has(jsonObject, true, "fixed");
    data.hasMaxlength = JsonFieldUtils.has(jsonObject, true, "maxlength");
    data.hasValue = JsonFieldUtils.has(jsonObject, true, "value");
    // textAreaId and data get no presence flag; each of the other nineteen keys gets one.
    data.hasPlaceholderStyle = JsonFieldUtils.has(jsonObject, true, "placeholderStyle");
    data.hasZIndex = JsonFieldUtils.has(jsonObject, true, "zIndex");
    data.hasAutoHeight = JsonFieldUtils.has(jsonObject, true, "autoHeight");
    data.hasPlaceholder = JsonFieldUtils.has(jsonObject, true, "placeholder");
    data.hasStyle = JsonFieldUtils.has(jsonObject, true, "style");
    data.hasConfirmType = JsonFieldUtils.has(jsonObject, true, "confirmType");
    data.hasConfirmHold = JsonFieldUtils.has(jsonObject, true, "confirmHold");
    data.hasHoldKeyboard = JsonFieldUtils.has(jsonObject, true, "holdKeyboard");
    data.hasAdjustPosition = JsonFieldUtils.has(jsonObject, true, "adjustPosition");
    data.hasCursor = JsonFieldUtils.has(jsonObject, true, "cursor");
    data.hasSelectionStart = JsonFieldUtils.has(jsonObject, true, "selectionStart");
    data.hasSelectionEnd = JsonFieldUtils.has(jsonObject, true, "selectionEnd");
    data.hasHidden = JsonFieldUtils.has(jsonObject, true, "hidden");
    data.hasDisabled = JsonFieldUtils.has(jsonObject, true, "disabled");
    data.hasFocus = JsonFieldUtils.has(jsonObject, true, "focus");
    data.hasShowConfirmBar = JsonFieldUtils.has(jsonObject, true, "showConfirmBar");
  }
}
