/*
 * Wraps a long id and forwards it to static JsEngine methods for typed reads, writes and calls.
 * Each read makes two calls: one to fetch an array element, a property or the string form, then a
 * getXResult call that returns the value, so the two stay paired and in that order. Each setter
 * calls a JsEngine push method for its value and then setObjectProp with the name.
 */
package com.he.jsbinding;

public class JsObject {
  public final boolean getBoolean(final int index) {
    JsEngine.getArrayField(id, index);
    return JsEngine.getBooleanResult();
  }

  public final int getInt(final int index) {
    JsEngine.getArrayField(id, index);
    return JsEngine.getIntResult();
  }

  public final double getNumber(final int index) {
    JsEngine.getArrayField(id, index);
    return JsEngine.getNumberResult();
  }

  public final String getString(final int index) {
    JsEngine.getArrayField(id, index);
    return JsEngine.getStringResult();
  }

  public final JsObject getObject(int index) {
    JsEngine.getArrayField(id, index);
    long objId = JsEngine.getObjectResult();
    // A negative id, e.g. -1, throws a RuntimeException, while an id of 0 or above is wrapped in a
    // new JsObject.
    if (objId < 0)
      throw new RuntimeException("not an object");
    return new JsObject(objId);
  }

  /**
   * Only an argument count is passed; no argument values go through this method.
   */
  public final void call(final int argCount) {
    JsEngine.callObject(id, argCount);
  }

  public final void callMethod(final String methodName, final int argCount) {
    JsEngine.callObjectMethod(id, methodName, argCount);
  }

  public final void set(final String name, final double value) {
    JsEngine.pushDouble(value);
    JsEngine.setObjectProp(id, name);
  }

  public final void set(final String name, final int value) {
    JsEngine.pushInt(value);
    JsEngine.setObjectProp(id, name);
  }

  public final void set(final String name, final JsObject val) {
    // Only val.id is passed, so a null val throws NullPointerException before anything is pushed.
    JsEngine.pushObject(val.id);
    JsEngine.setObjectProp(id, name);
  }

  public final void set(final String name, final String value) {
    JsEngine.pushString(value);
    JsEngine.setObjectProp(id, name);
  }

  public final void set(final String name, final boolean value) {
    JsEngine.pushBoolean(value);
    JsEngine.setObjectProp(id, name);
  }

  public final void setNull(final String name) {
    JsEngine.pushNull();
    JsEngine.setObjectProp(id, name);
  }

  public final void setUndefined(final String name) {
    JsEngine.pushUndefined();
    JsEngine.setObjectProp(id, name);
  }

  /**
   * Unlike the other setters it calls no push method first, so setObjectProp gets no value from
   * this method.
   */
  public final void set(final String name) {
    JsEngine.setObjectProp(id, name);
  }

  public final boolean getBoolean(final String name) {
    JsEngine.getObjectProp(id, name);
    return JsEngine.getBooleanResult();
  }

  public final int getInt(final String name) {
    JsEngine.getObjectProp(id, name);
    return JsEngine.getIntResult();
  }

  public final double getNumber(final String name) {
    JsEngine.getObjectProp(id, name);
    return JsEngine.getNumberResult();
  }

  public final String getString(final String name) {
    JsEngine.getObjectProp(id, name);
    return JsEngine.getStringResult();
  }

  public final JsObject getObject(final String name) {
    JsEngine.getObjectProp(id, name);
    long objId = JsEngine.getObjectResult();
    if (objId < 0)
      throw new RuntimeException("not an object");
    return new JsObject(objId);
  }

  public int arrayGetLength() {
    return JsEngine.getArrayLength(id);
  }

  @Override
  public String toString() {
    // Uses the same two-step pattern as the getters, reading the text through getStringResult.
    JsEngine.objectToString(this.id);
    return JsEngine.getStringResult();
  }

  /**
   * Package-private, so outside code gets instances only from methods such as getObject.
   */
  JsObject(final long id) {
    this.id = id;
  }
  /**
   * Final, so a JsObject is tied to one id for its lifetime.
   */
  final long id;
}
