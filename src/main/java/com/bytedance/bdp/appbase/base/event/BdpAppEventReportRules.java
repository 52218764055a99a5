/*
 * Filters and samples events against a globally set JSON rule config before they are reported.
 * check walks the "rules" array and applies the first rule that matches and has an "actions"
 * object: it may drop the event by sample rate, or strip parameters in place by key pattern.
 * Matching requires the event name to fully match event_name_pattern and each listed parameter's
 * string value to fully match its value pattern. With no config set every event passes unchanged.
 */
package com.bytedance.bdp.appbase.base.event;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BdpAppEventReportRules {
  public static String TAG = "BdpAppEventReportRules";
  private static final String RULES = "rules";
  private static final String EVENT_PARAMS_PATTERN = "event_params_pattern";
  private static final String ACTIONS = "actions";
  private static final String SAMPLE_RATE = "sample_rate";
  private static final String REMOVE_PARAMS = "remove_params";
  private static final String ONLY_PARAMS = "only_params";
  private static final String EVENT_NAME_PATTERN = "event_name_pattern";
  /**
   * Replaced wholesale by setEventLogReportConfig; check reads it once into a local so one call
   * uses a single config.
   */
  private static JSONObject sEventLogReportConfig;
  private static final double DEFAULT_RATE = 1d;

  private static boolean isNeedReportAfterSample(JSONObject actionConfig) {
    if (actionConfig != null) {
      // A missing sample_rate defaults to 1, so the event is kept. A rate of 0 or below always
      // drops, and 0.3 keeps about 30% of calls.
      double rate = actionConfig.optDouble(SAMPLE_RATE, DEFAULT_RATE);
      return (0d < rate) && (Math.random() < rate);
    }

    return true;
  }

  public static void setEventLogReportConfig(JSONObject config) {
    sEventLogReportConfig = config;
    BdpLogger.i(TAG, "setEventLogReportConfig", config);
  }

  /**
   * Keeps only keys that fully match the pattern; names() is taken first so removing keys does not
   * disturb the loop.
   */
  private static void processOnlyParams(JSONObject jsonObject, String onlyParamsPatternRule) {
    JSONArray names = jsonObject.names();

    for (int i = 0; i < names.length(); i++) {
      String key = names.optString(i);
      if (!Pattern.matches(onlyParamsPatternRule, key)) {
        jsonObject.remove(key);
      }
    }
  }

  /**
   * Removes keys that fully match the pattern, e.g. "user_.*" removes "user_id" but not
   * "a_user_id".
   */
  private static void processRemoveParams(JSONObject jsonObject, String removeParamsPatternRule) {
    JSONArray names = jsonObject.names();

    for (int i = 0; i < names.length(); i++) {
      String key = names.optString(i);
      if (Pattern.matches(removeParamsPatternRule, key)) {
        jsonObject.remove(key);
      }
    }
  }


  /**
   * @return 是否true:上报该事件，false:丢弃该事件不上报
   */
  public static boolean check(String eventName, JSONObject jsonObject) {
    // A null config, empty name or null params means report as is.
    JSONObject config = sEventLogReportConfig;
    if ((config == null) || TextUtils.isEmpty(eventName) || (jsonObject == null)) {
      return true;
    }

    JSONArray rules = config.optJSONArray(RULES);
    if (rules != null) {
      for (int i = 0; i < rules.length(); i++) {
        JSONObject rule = rules.optJSONObject(i);
        if (rule != null) {
          // A matching rule without an actions object does not stop the loop, so a later rule can
          // still apply.
          if (ruleMatch(rule, eventName, jsonObject)) {
            JSONObject actions = rule.optJSONObject(ACTIONS);
            if (actions != null) {
              if (!isNeedReportAfterSample(actions)) {
                return false;
              }

              String removeParamsPattern = actions.optString(REMOVE_PARAMS);
              String onlyParamsPattern = actions.optString(ONLY_PARAMS);

              // When remove_params is set, only_params in the same actions is not applied.
              if (!TextUtils.isEmpty(removeParamsPattern)) {
                processRemoveParams(jsonObject, removeParamsPattern);
                break;
              }

              if (!TextUtils.isEmpty(onlyParamsPattern)) {
                processOnlyParams(jsonObject, onlyParamsPattern);
              }

              // Only the first matching rule with actions is applied.
              break;
            }
          }
        }
      }
    }

    return true;
  }

  // eventName格式为 模式串
  // params match格式为 key-value 映射 模式串，key对应params中的key，value对应key对应value的模式串。
  private static boolean ruleMatch(JSONObject rule, String eventName, JSONObject params) {
    boolean match = false;
    // An empty or missing event_name_pattern makes the rule never match.
    String eventNamePatternRule = rule.optString(EVENT_NAME_PATTERN);
    if (!TextUtils.isEmpty(eventNamePatternRule)) {
      match = Pattern.matches(eventNamePatternRule, eventName);
      if (match) {
        JSONObject eventParamsPattern = rule.optJSONObject(EVENT_PARAMS_PATTERN);
        if (eventParamsPattern != null) {
          Iterator<String> paramsNamePatternIt = eventParamsPattern.keys();
          while (paramsNamePatternIt.hasNext()) {
            // Keys of event_params_pattern are used as literal parameter names; only their values
            // are patterns.
            String paramsNamePattern = paramsNamePatternIt.next();
            String paramsNameValuePatternRule = eventParamsPattern.optString(paramsNamePattern);
            if (!TextUtils.isEmpty(paramsNameValuePatternRule)) {
              // A missing or empty parameter value fails the rule even if the value pattern would
              // accept an empty string.
              String paramsValue = params.optString(paramsNamePattern);
              if(TextUtils.isEmpty(paramsValue)){
                return false;
              }
              boolean matches = Pattern.matches(paramsNameValuePatternRule, paramsValue);
              if(!matches){
                return  false;
              }
            }
          }
        }
      }
    }

    return match;
  }
}
