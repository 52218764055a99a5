/*
 * Builds the result objects that bridge methods return: static factories pick a code and message
 * and wrap the payload either as a BridgeJsonResult, when it is a JsonElement, or as a
 * BridgeGenericResult otherwise, optionally inside an RxJava Single. Both result classes extend
 * BridgeBaseResult, which stores code, message and data and turns them into JSON or a map. Every
 * method first calls PatchProxy.proxy with the class's changeQuickRedirect and, when the returned
 * result is supported, returns that result instead of running its own body. The result type (JSON
 * or STANDARD) decides how FlutterBridgeContext.callback delivers a success.
 */
package com.bytedance.transbridgefluimpl.models;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.transbridge.core.IBridgeResult;
import com.bytedance.transbridgefluimpl.util.BridgeJson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public final class BridgeResult {
  public static final String MESSAGE_SUCCESS = "success";
  /**
   * FlutterBridgeContext.callback reads these codes: 1 is sent as success, -2 as not implemented,
   * and 0 or any other value as an error whose code string is that number.
   */
  public static final int CODE_ERROR = 0;
  public static final int CODE_SUCCESS = 1;
  public static final int CODE_NO_PRIVILEGE = -1;
  public static final int CODE_NOT_FOUND = -2;
  /**
   * Every PatchProxy.proxy call in the outer class passes this field; each nested class declares
   * its own field of the same name and passes that one instead.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static IBridgeResult createErrorBridgeResult(String errorMessage) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{errorMessage}, null, changeQuickRedirect, true, 39409);
    if (result.isSupported) {
      return (IBridgeResult) result.result;
    }
    // The cast selects the JsonElement overload, so error results are BridgeJsonResult objects
    // with type JSON and null data.
    return createBridgeResult(CODE_ERROR, errorMessage, (JsonElement) null);
  }

  public static IBridgeResult createSuccessBridgeResult(JsonElement data) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 39410);
    if (result.isSupported) {
      return (IBridgeResult) result.result;
    }
    return createBridgeResult(CODE_SUCCESS, MESSAGE_SUCCESS, data);
  }

  public static IBridgeResult createMethodNotFoundResult(String message) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 39416);
    if (result.isSupported) {
      return (IBridgeResult) result.result;
    }
    // For example, message "share" gives code -2 and message "share not found".
    return createBridgeResult(CODE_NOT_FOUND, message + " not found", (JsonElement) null);
  }

  public static IBridgeResult createNoPrivilegeResult(String message) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 39415);
    if (result.isSupported) {
      return (IBridgeResult) result.result;
    }
    // Message "share" becomes "No privilege calling share" with code -1, which isError does not
    // count as an error.
    return createBridgeResult(
        CODE_NO_PRIVILEGE, "No privilege calling " + message, (JsonElement) null);
  }

  public static Single<IBridgeResult> createSingleErrorBridgeResult(String errorMessage) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{errorMessage}, null, changeQuickRedirect, true, 39412);
    if (result.isSupported) {
      return (Single<IBridgeResult>) result.result;
    }
    return Single.just(createErrorBridgeResult(errorMessage));
  }

  public static IBridgeResult createErrorBridgeResult(Throwable throwable) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{throwable}, null, changeQuickRedirect, true, 39414);
    if (result.isSupported) {
      return (IBridgeResult) result.result;
    }
    final StringWriter sw = new StringWriter();
    final PrintWriter pw = new PrintWriter(sw);
    // A reflective invocation wraps the exception thrown by the called method, so the target's
    // trace is printed instead of the wrapper's, keeping the real cause in the message.
    if (throwable instanceof InvocationTargetException) {
      ((InvocationTargetException) throwable).getTargetException().printStackTrace(pw);
    } else {
      throwable.printStackTrace(pw);
    }
    // The full printed stack trace, not only the exception message, becomes the result message.
    final String errMessage = sw.toString();
    pw.close();
    return createBridgeResult(CODE_ERROR, errMessage, (JsonElement) null);
  }

  public static Single<IBridgeResult> createSingleSuccessBridgeResult(JsonElement data) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 39417);
    if (result.isSupported) {
      return (Single<IBridgeResult>) result.result;
    }
    return Single.just(createSuccessBridgeResult(data));
  }

  public static <T> IBridgeResult<T> createSuccessBridgeResult(T data) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 39413);
    if (result.isSupported) {
      return (IBridgeResult<T>) result.result;
    }
    // Overloads are chosen at compile time, so a T that is a JsonElement at run time still lands
    // here and yields a BridgeGenericResult with type STANDARD.
    return createBridgeResult(CODE_SUCCESS, MESSAGE_SUCCESS, data);
  }

  public static <T> Single<IBridgeResult> createSingleSuccessBridgeResult(T data) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 39418);
    if (result.isSupported) {
      return (Single<IBridgeResult>) result.result;
    }
    // This run-time check routes JsonElement payloads to the JSON factory, so FlutterBridgeContext
    // sends them through toJson rather than toMap.
    if (data instanceof JsonElement) {
      return createSingleSuccessBridgeResult((JsonElement) data);
    }
    // The identity map only changes the element type from IBridgeResult<T> to raw IBridgeResult,
    // which Single's invariant generics would not accept directly.
    return Single.just(createSuccessBridgeResult(data)).map(new Function<IBridgeResult<T>, IBridgeResult>() {
      @Override
      public IBridgeResult apply(IBridgeResult<T> tIBridgeResult) throws Exception {
        return tIBridgeResult;
      }
    });
  }

  public static IBridgeResult createBridgeResult(final int code, final String message, final JsonElement jsonElement) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{code, message, jsonElement}, null, changeQuickRedirect,
        true, 39411);
    if (result.isSupported) {
      return (IBridgeResult) result.result;
    }
    return new BridgeJsonResult(code, message, jsonElement);
  }

  public static <T> IBridgeResult<T> createBridgeResult(final int code, final String message, final T data) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{code, message, data}, null, changeQuickRedirect,
        true, 39419);
    if (result.isSupported) {
      return (IBridgeResult<T>) result.result;
    }
    return new BridgeGenericResult<>(code, message, data);
  }

  /**
   * Holds the three values shared by both result kinds; subclasses supply the accessors and
   * type(), which toMap, isError and notImplement call instead of reading the fields.
   */
  public static abstract class BridgeBaseResult<T> implements IBridgeResult<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These Gson annotations give the keys "code", "message" and "data" when the object is
     * serialized with Gson.
     */
    @SerializedName("code")
    protected int code;

    @SerializedName("message")
    protected String message;

    @SerializedName("data")
    protected T data;

    /**
     * Leaves code at 0, which equals CODE_ERROR, so isError() is true on such an object.
     */
    public BridgeBaseResult() {}

    public BridgeBaseResult(final int code, final String message, final T data) {
      this.code = code;
      this.message = message;
      this.data = data;
    }

    @Override
    public JsonElement toJson() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39405);
      if (result.isSupported) {
        return (JsonElement) result.result;
      }
      return BridgeJson.toJsonElement(this);
    }

    /**
     * Only code 0 counts; -1 (no privilege) and -2 (not found) return false.
     */
    public boolean isError() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39404);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
      return this.code() == CODE_ERROR;
    }

    /**
     * True only for code -2, as made by createMethodNotFoundResult.
     */
    public boolean notImplement() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39406);
      if (result.isSupported) {
        return (Boolean) result.result;
      }
      return this.code() == CODE_NOT_FOUND;
    }

    @Override
    public Map<String, Object> toMap() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39403);
      if (result.isSupported) {
        return (Map<String, Object>) result.result;
      }
      // A new HashMap on each call holds code, message and data under those keys; null data is
      // stored as a null value.
      final Map<String, Object> map = new HashMap<>();
      map.put("code", this.code());
      map.put("message", this.message());
      map.put("data", this.data());
      return map;
    }
  }

  public static class BridgeJsonResult extends BridgeBaseResult<JsonElement> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BridgeJsonResult(final int code, final String message, final JsonElement jsonElement) {
      super(code, message, jsonElement);
    }

    @Override
    public int code() {
      return this.code;
    }

    @Override
    public String message() {
      return this.message;
    }

    @Override
    public JsonElement data() {
      return this.data;
    }

    @Override
    public EnumSet<ResultType> type() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39408);
      if (result.isSupported) {
        return (EnumSet<ResultType>) result.result;
      }
      // JSON tells FlutterBridgeContext.callback to send toJson() on success.
      return EnumSet.of(ResultType.JSON);
    }
  }

  public static class BridgeGenericResult<T> extends BridgeBaseResult<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public BridgeGenericResult(final int code, final String message, final T t) {
      super(code, message, t);
    }

    @Override
    public int code() {
      return this.code;
    }

    @Override
    public String message() {
      return this.message;
    }

    @Override
    public T data() {
      return this.data;
    }

    @Override
    public EnumSet<ResultType> type() {
      PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39407);
      if (result.isSupported) {
        return (EnumSet<ResultType>) result.result;
      }
      // STANDARD makes FlutterBridgeContext.callback send toMap() on success.
      return EnumSet.of(ResultType.STANDARD);
    }
  }
}
