/*
 * Converts TextAreaModel.PlaceholderStyle to and from JSON: one constructor writes fontWeight,
 * fontSize and color into a new JSONObject, and the other reads them back through JsonFieldUtils
 * into a new PlaceholderStyle.
 */
package com.tt.miniapp.component.nativeview.textarea;

import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceholderStyleBuilder {
  protected TextAreaModel.PlaceholderStyle data;
  protected JSONObject jsonObject;

  public TextAreaModel.PlaceholderStyle data() {
    return data;
  }

  public JSONObject jsonObject() {
    return jsonObject;
  }

  public PlaceholderStyleBuilder(TextAreaModel.PlaceholderStyle data) throws JSONException {
    this.data = data;
    this.jsonObject = new JSONObject();
    jsonObject.put("fontWeight", data.fontWeight);
    jsonObject.put("fontSize", data.fontSize);
    jsonObject.put("color", data.color);
  }

  public PlaceholderStyleBuilder(JSONObject jsonObject) throws JsonFieldConstraintException {
    // The given object is stored as is, not copied, so jsonObject() returns the caller's own
    // instance.
    this.jsonObject = jsonObject;
    this.data = new TextAreaModel.PlaceholderStyle();
    // Each fallback is the field's starting value on the new PlaceholderStyle, so an absent key
    // leaves that value in place.
    data.fontWeight = JsonFieldUtils.opt(jsonObject, true, "fontWeight", String.class, data.fontWeight);
    data.fontSize = JsonFieldUtils.opt(jsonObject, true, "fontSize", int.class, data.fontSize);
    data.color = JsonFieldUtils.opt(jsonObject, true, "color", String.class, data.color);
  }
}
