/*
 * Converts the TextAreaModel.Style of a text area to and from JSON. The model constructor writes
 * all thirteen fields into a new JSONObject. The JSON constructor keeps the given object and reads
 * each field back through JsonFieldUtils, falling back to the value a new Style starts with when a
 * key is absent. TextAreaModelBuilder uses it for its nested style key in both directions.
 */
package com.tt.miniapp.component.nativeview.textarea;

import com.bytedance.bdp.appbase.json.Constraints;
import com.bytedance.bdp.appbase.json.JsonFieldConstraintException;
import com.bytedance.bdp.appbase.json.JsonFieldUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleBuilder {
  protected TextAreaModel.Style data;
  protected JSONObject jsonObject;

  public TextAreaModel.Style data() {
    return data;
  }

  public JSONObject jsonObject() {
    return jsonObject;
  }

  public StyleBuilder(TextAreaModel.Style data) throws JSONException {
    this.data = data;
    this.jsonObject = new JSONObject();
    // Int fields are written whatever their value; a null string field is dropped, because
    // org.json removes a key that is put with null.
    jsonObject.put("width", data.width);
    jsonObject.put("height", data.height);
    jsonObject.put("left", data.left);
    jsonObject.put("top", data.top);
    jsonObject.put("maxHeight", data.maxHeight);
    jsonObject.put("minHeight", data.minHeight);
    jsonObject.put("fontWeight", data.fontWeight);
    jsonObject.put("fontSize", data.fontSize);
    jsonObject.put("lineSpace", data.lineSpace);
    jsonObject.put("textAlign", data.textAlign);
    jsonObject.put("color", data.color);
    jsonObject.put("backgroundColor", data.backgroundColor);
    jsonObject.put("marginBottom", data.marginBottom);
  }

  public StyleBuilder(JSONObject jsonObject) throws JsonFieldConstraintException {
    // Stored without copying, so later edits made through jsonObject() change the caller's object.
    this.jsonObject = jsonObject;
    this.data = new TextAreaModel.Style();
    // The position and size fields, lineSpace and marginBottom pass Constraints.DIMENSION_RX;
    // fontSize and the string fields are read without it.
    data.width = JsonFieldUtils.opt(jsonObject, true, "width", int.class, data.width, Constraints.DIMENSION_RX);
    data.height = JsonFieldUtils.opt(jsonObject, true, "height", int.class, data.height, Constraints.DIMENSION_RX);
    data.left = JsonFieldUtils.opt(jsonObject, true, "left", int.class, data.left, Constraints.DIMENSION_RX);
    data.top = JsonFieldUtils.opt(jsonObject, true, "top", int.class, data.top, Constraints.DIMENSION_RX);
    data.maxHeight = JsonFieldUtils.opt(jsonObject, true, "maxHeight", int.class, data.maxHeight, Constraints.DIMENSION_RX);
    data.minHeight = JsonFieldUtils.opt(jsonObject, true, "minHeight", int.class, data.minHeight, Constraints.DIMENSION_RX);
    data.fontWeight = JsonFieldUtils.opt(jsonObject, true, "fontWeight", String.class, data.fontWeight);
    data.fontSize = JsonFieldUtils.opt(jsonObject, true, "fontSize", int.class, data.fontSize);
    data.lineSpace = JsonFieldUtils.opt(jsonObject, true, "lineSpace", int.class, data.lineSpace, Constraints.DIMENSION_RX);
    data.textAlign = JsonFieldUtils.opt(jsonObject, true, "textAlign", String.class, data.textAlign);
    data.color = JsonFieldUtils.opt(jsonObject, true, "color", String.class, data.color);
    data.backgroundColor = JsonFieldUtils.opt(jsonObject, true, "backgroundColor", String.class, data.backgroundColor);
    data.marginBottom = JsonFieldUtils.opt(jsonObject, true, "marginBottom", int.class, data.marginBottom, Constraints.DIMENSION_RX);
  }
}
