/*
 * Base for one-click login strategies: it delivers results and errors to caller callbacks on the
 * host's Handler, reads per-business settings from the host's config and sends log events through
 * the host. Subclasses supply getBizType, which keys each config lookup, and may override
 * onDelayedResult to receive results scheduled by postResultDelayed. A successful result clears
 * the token in the shared OneClickState before its callback runs. The destroyed flag suppresses
 * callbacks in notifyResult, postError and the two fail methods, while logging still goes ahead.
 * Most methods first offer the call to PatchProxy and return its result instead when it reports
 * the call as supported.
 */
package com.bytedance.sdk.account.oneclick2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.account.api.AuthCallback;
import com.bytedance.sdk.account.api.AuthErrorResult;
import com.bytedance.sdk.account.oneclick.CallbackResult;
import com.bytedance.sdk.account.oneclick.EventBuilder;

import org.json.JSONObject;

public abstract class OneClickBasePresenter implements OneClickStrategy {
  // Used by PatchProxy for hotfix redirection.
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * May be null; host-backed methods then fall back: no handler, no logging, a null context, false
   * from shouldUseNetwork and isCarrierEnabled, true from getEndpoint and a timeout of 4000.
   */
  private final LoginHost host;

  /**
   * Created once per presenter and handed out by getListener; notifyResult clears its token on
   * success.
   */
  private final OneClickState state = new OneClickState();
  /**
   * Read before callbacks are delivered in notifyResult, postError and the fail methods; nothing
   * in this class sets it.
   */
  protected boolean destroyed;

  @Override
  public OneClickState getListener() {
    return state;
  }

  /**
   * Runs the callback on the host handler's thread, not the caller's. Nothing happens when
   * destroyed is set, result is null or there is no handler; destroyed is checked only at post
   * time, so a runnable already queued still runs after it is set.
   */
  public void notifyResult(final boolean success, CallbackResult<?> result) {
    if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), result}, this, changeQuickRedirect,
            false, 37784).isSupported) {
      return;
    }
    if (destroyed || result == null) {
      return;
    }
    Handler handler = getHandler();
    if (handler == null) {
      return;
    }
    handler.post(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37777).isSupported) {
          return;
        }
        // Clearing first means the callback already sees an empty token, so isTokenExpired returns
        // true.
        if (success) {
          getListener().clearToken();
        }
        // A null callback, or a value that is not a Bundle, is dropped without any notice.
        if (result.callback != null && result.value instanceof Bundle) {
          result.callback.onSuccess((Bundle) result.value);
        }
      }
    });
  }

  public boolean shouldUseNetwork(boolean isRequestNumber) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isRequestNumber ? (byte) 1 : (byte) 0)},
            this, changeQuickRedirect, false, 37792);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    // Returns false without a host; otherwise the config decides per business type and per request
    // kind.
    return host != null && host.getConfig().shouldUseNetwork(getBizType(), isRequestNumber);
  }

  public void sendLog(String key, JSONObject jsonObject) {
    if (PatchProxy.proxy(new Object[]{key, jsonObject}, this, changeQuickRedirect, false, 37779).isSupported) {
      return;
    }
    if (host == null) {
      return;
    }
    host.logEvent(key, jsonObject);
  }

  private Handler getHandler() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37786);
    if (proxyResult.isSupported) {
      return (Handler) proxyResult.result;
    }
    if (host == null) {
      return null;
    }
    return host.getHandler();
  }

  public void getSession() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37782).isSupported) {
      return;
    }
    Handler handler = getHandler();
    if (handler == null) {
      return;
    }
    // Passing null removes every pending runnable and message on the host handler. That includes
    // results queued by notifyResult, postError and postResultDelayed, and anything else the host
    // posted to the same handler.
    handler.removeCallbacksAndMessages(null);
  }

  public Context getParams() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37793);
    if (proxyResult.isSupported) {
      return (Context) proxyResult.result;
    }
    if (host == null) {
      return null;
    }
    return host.getContext();
  }

  /**
   * Unlike the other boolean lookups, this one returns true when there is no host.
   */
  public boolean getEndpoint() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37791);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    if (host == null) {
      return true;
    }
    return host.getConfig().isAllowed(getBizType());
  }

  public boolean isCarrierEnabled() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37785);
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    return host != null && host.getConfig().isCarrierEnabled(getBizType());
  }

  OneClickBasePresenter(LoginHost host) {
    this.host = host;
  }

  public long getTimeout(String key) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 37780);
    if (proxyResult.isSupported) {
      return (Long) proxyResult.result;
    }
    if (host != null) {
      return host.getConfig().getTimeout(key, getBizType());
    }
    // Default when no host exists; with a host, the config is looked up by both key and business
    // type.
    return 4000;
  }

  public abstract String getBizType();

  public void postError(final CallbackResult<?> result) {
    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 37789).isSupported) {
      return;
    }
    if (destroyed || result == null) {
      return;
    }
    Handler handler = getHandler();
    if (handler == null) {
      return;
    }
    handler.post(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37776).isSupported) {
          return;
        }
        if (result.callback != null && result.value instanceof AuthErrorResult) {
          result.callback.onFailure((AuthErrorResult) result.value);
        }
      }
    });
  }

  /**
   * Turns a carrier id into the name used in log events: "mobile" gives china_mobile, "telecom"
   * and "telecom_v2" both give china_telecom, and an unknown id gives an empty string.
   */
  private String mapCarrierName(String carrierType) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{carrierType}, this, changeQuickRedirect, false,
            37778);
    if (proxyResult.isSupported) {
      return (String) proxyResult.result;
    }
    // A switch on a String throws NullPointerException for null, so carrierType must not be null.
    switch (carrierType) {
      case "mobile":
        return "china_mobile";
      case "unicom":
        return "china_unicom";
      case "telecom":
      case "telecom_v2":
        return "china_telecom";
      default:
        return "";
    }
  }

  /**
   * Hook that postResultDelayed runs on the handler thread; it does nothing unless a subclass
   * overrides it.
   */
  public void onDelayedResult(CallbackResult<?> result) {
  }

  /**
   * Unlike notifyResult and postError, this does not check destroyed and lets a null result
   * through, so the hook must cope with both; ms is the Handler delay in milliseconds.
   */
  public void postResultDelayed(long ms, final CallbackResult<?> result) {
    if (PatchProxy.proxy(new Object[]{new Long(ms), result}, this, changeQuickRedirect, false, 37783).isSupported) {
      return;
    }
    Handler handler = getHandler();
    if (handler == null) {
      return;
    }
    handler.postDelayed(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37775).isSupported) {
          return;
        }
        onDelayedResult(result);
      }
    }, ms);
  }

  public AuthErrorResult buildResponse(String error_code, String error_msg,
                                              String simInfo, int current, int scene) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{error_code, error_msg, simInfo,
            new Integer(current), new Integer(scene)}, this, changeQuickRedirect, false, 37788);
    if (proxyResult.isSupported) {
      return (AuthErrorResult) proxyResult.result;
    }
    // simInfo goes to extraInfo and current goes to statusCode; extraJson is always left null.
    AuthErrorResult response = new AuthErrorResult();
    response.extraInfo = simInfo;
    response.statusCode = current;
    response.code = error_code;
    response.message = error_msg;
    response.scene = scene;
    response.extraJson = null;
    return response;
  }

  public void failNoMobileData(
          final String simInfo,
          final String session,
          final String endpoint,
          final int current,
          AuthCallback callback) {
    if (PatchProxy.proxy(new Object[]{simInfo, session, endpoint, new Integer(current), callback}, this,
            changeQuickRedirect, false, 37781).isSupported) {
      return;
    }
    // Reports the failure synchronously on the caller's thread with code -6 and scene 1, and skips
    // the callback when destroyed; the log below is sent in every case.
    if (callback != null && !destroyed) {
      AuthErrorResult resp = buildResponse("-6",
              "no_mobile_data_error", simInfo, current, 1);
      callback.onFailure(resp);
    }
    sendLog("one_click_number_request_response",
            EventBuilder.buildEventParams(getParams(), false, "-6",
                    "no_mobile_data_error", 0,
                    null, simInfo, session, endpoint, current, callback));
  }

  public void failCarrierDisabled(
          final String phone,
          final String session,
          final String endpoint,
          final int current,
          String key, int scene, AuthCallback callback) {
    if (PatchProxy.proxy(new Object[]{phone, session, endpoint, new Integer(current), key, new Integer(scene),
            callback}, this, changeQuickRedirect, false, 37787).isSupported) {
      return;
    }
    // Same pattern as failNoMobileData, but with code -5, a scene and log key chosen by the
    // caller; phone goes into the error's extraInfo.
    if (callback != null && !destroyed) {
      AuthErrorResult resp = buildResponse("-5",
              "carrier_disable_error", phone, current, scene);
      callback.onFailure(resp);
    }
    sendLog(key,
            EventBuilder.buildEventParams(getParams(), false, "-5",
                    "carrier_disable_error", 0,
                    null, phone, session, endpoint, current, callback));
  }

  private String getResponseAction(int type) {
    // Type 1 maps to the number-request event, types 2 and 3 both map to the token event, and any
    // other type gives an empty key.
    switch (type) {
      case 1:
        return "one_click_number_request_response";

      case 2:
        return "one_click_login_token_response";

      case 3:
        return "one_click_login_token_response";
    }
    return "";
  }

  public void requestLoginToken(
          final String action,
          final String phone,
          final String session,
          final String endpoint,
          final String bizType,
          final String mobile,
          final int current,
          final int type,
          final long ms,
          final JSONObject ext,
          final AuthCallback callback) {
    if (PatchProxy.proxy(new Object[]{action, phone, session, endpoint, bizType, mobile, new Integer(current),
            new Integer(type), new Long(ms), ext, callback}, this, changeQuickRedirect, false, 37790).isSupported) {
      return;
    }
    // The error goes through postError, so it arrives asynchronously and is dropped when destroyed
    // or when there is no handler, while the log below is sent right away.
    AuthErrorResult resp = EventBuilder.buildErrorResult(action, phone, endpoint, current, type, ext);
    this.postError(new CallbackResult<AuthErrorResult>(callback,
            resp));
    // Example: type 2 with endpoint "telecom_v2" logs under one_click_login_token_response with
    // carrier china_telecom.
    this.sendLog(getResponseAction(type), EventBuilder.buildEventParams(
            getParams(), false, action, phone,
            ms, session,
            mapCarrierName(endpoint), bizType,
            mobile, current, callback));
  }
}
