/*
 * Bridges a Flutter app to the account SDK. Named calls on a method channel are dispatched either
 * to private helpers here or to the AccountMethodHandler, AccountMethodHandler2, ConfigConverter
 * and AccountLoginHandler objects built in initComponents. An event channel pushes a status
 * snapshot when Dart starts listening, and sessionListener pushes later updates. Each helper
 * replies asynchronously, turning SDK response objects into maps of plain values inside its
 * callback. onAttachedToEngine must run first, because every handler field stays null until
 * initComponents; the static context and activity are shared, and activity is non-null only while
 * an activity is attached.
 */
package com.bytedance.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bytedance.sdk.account.j.a.n_2;
import com.bytedance.sdk.account.j.b.a.k_2;
import com.bytedance.sdk.account.q.j_2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One object implements all five Flutter callback interfaces, so the same instance is the method
 * handler, the stream handler and the activity-result listener, and its fields are shared across
 * those roles.
 */
public class EngineInstance
        implements FlutterPlugin,
        ActivityAware,
        EventChannel.StreamHandler,
        MethodChannel.MethodCallHandler,
        PluginRegistry.ActivityResultListener {
    /**
     * Static, so every instance shares it; it is assigned in both onAttachedToEngine and
     * initComponents, and read later by the session listener, onListen and the profile helpers.
     */
    static Context context;

    /**
     * Plugin registration.
     */
    private static void setUp(EngineInstance instance, Context context, BinaryMessenger binaryMessenger, PluginRegistry.Registrar registrar) {
        // Both channel names must match the names the Dart side opens, or calls and events will
        // never meet this plugin.
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, "plugins.bytedance.io/account_method");
        EventChannel eventChannel = new EventChannel(binaryMessenger, "plugins.bytedance.io/account_event");
        // Components are built before the handlers are attached, so no call can reach onMethodCall
        // while the handler fields are still null.
        instance.initComponents(context);
        eventChannel.setStreamHandler(instance);
        methodChannel.setMethodCallHandler(instance);
        // onAttachedToEngine always passes null here, so on that path the activity-result listener
        // is added in onAttachedToActivity instead.
        if(registrar != null){
            registrar.addActivityResultListener(instance);
        }
    }
    /**
     * Log tag used by the error paths of handleDefaultInfo and handleUserProfile.
     */
    private String tag = "BDAccountPlugin";
    private AccountApiProvider accountApiProvider;
    /**
     * Null until onListen runs; sessionListener checks it before pushing, so events raised before
     * Dart listens are dropped.
     */
    private EventChannel.EventSink eventSink;

    private AccountMethodHandler accountMethodHandler;
    private ConfigConverter configConverter;
    private AccountMethodHandler2 accountMethodHandler2;

    private AccountLoginHandler loginHandler;
    private ActivityPluginBinding activityBinding;

    /**
     * Static and shared; it is null whenever no activity is attached, and it is passed as is to
     * the AccountMethodHandler2 calls that take an activity.
     */
    static Activity activity;
    /**
     * Passed to e_2.a(context).a in initComponents, which is the only place it leaves this class;
     * its callback turns each incoming event into a map on the event channel.
     */
    private final com.bytedance.sdk.account.a.c_2 sessionListener = new com.bytedance.sdk.account.a.c_2() {
        @Override
        public void a(com.bytedance.sdk.account.a.b_2 event) {
            // Only event.b values 0, 1 and 2 are forwarded; any other value falls out of the
            // switch and sends nothing.
            switch (event.b) {
                case 0:
                case 1:
                case 2:
                    if (eventSink != null) {
                        eventSink.success(new HashMap<String, Object>() {{
                            // Type 1 marks a change pushed by the listener, while onListen sends
                            // type 0 for its first snapshot.
                            put("type", 1);
                            // Status, sessionKey and userID are read fresh from e_2.a(context)
                            // when the event arrives, not from the event itself.
                            put("status", com.bytedance.sdk.account.f.e_2.a(context).b());
                            put("sessionKey", com.bytedance.sdk.account.f.e_2.a(context).a());
                            put("userID", com.bytedance.sdk.account.f.e_2.a(context).c());
                            put("statusReason", mapEventType(event));
                        }});
                    }
                    break;
            }

        }
    };

    // Maps the session event type to the status reason sent to the Dart side.
    private int mapEventType(com.bytedance.sdk.account.a.b_2 event) {
        // For example, event.b of 1 yields statusReason 8, 2 yields 9, and 0 or any other value
        // yields 0.
        switch (event.b){
            case 1: return 8;
            case 2: return  9;
            default: return 0;
        }
    }

    /**
     * Only onAttachedToEngine reaches this, through setUp; the single AccountApiProvider is shared
     * by three of the handlers so they use the same API objects.
     */
    private void initComponents(Context context) {
        EngineInstance.context = context;
        this.accountApiProvider = new AccountApiProvider(context);
        this.accountMethodHandler = new AccountMethodHandler(this, accountApiProvider);
        this.configConverter = new ConfigConverter(context, this, accountApiProvider);
        this.accountMethodHandler2 = new AccountMethodHandler2(context);
        this.loginHandler = new AccountLoginHandler(accountApiProvider);
        com.bytedance.sdk.account.f.e_2.a(context).a(sessionListener);

    }
    /**
     * Replies with a success flag and the decoded image bytes, or passes the error response to
     * ResultReplier.
     */
    private void getCaptchaImage(MethodCall call, final MethodChannel.Result result) {
        // codeType must be present and an integer, since a null is unboxed by the cast.
        int codeType = (int) call.argument("codeType");

        accountApiProvider.getAccountApi().a(codeType, new k_2() {
            @Override
            public void a(final com.bytedance.sdk.account.a.a.d_2<n_2> response) {
                result.success(new HashMap(){{
                    put("success", true);
                    // Field a of the response payload is Base64-decoded without padding, so Dart
                    // receives raw bytes rather than a string.
                    put("captchaImageData", Base64.decode(response.k.a, Base64.NO_PADDING));
                }});
            }
            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<n_2> error, int errorCode) {
                ResultReplier.replyError(result, error);
            }
        });
    }

    private void getLoginStatus(MethodCall call, MethodChannel.Result result) {
        // Replies directly with the value of e_2.a(context).b(), the same value sent as status on
        // the event channel.
        result.success(com.bytedance.sdk.account.f.e_2.a(context).b());
    }


    private void getUserProfile(MethodCall call, final MethodChannel.Result result) {
        String userInfoScene = (String) call.argument("userinfoScene");
        // The success and error callbacks both go to handleUserProfile, which decides from the
        // response content whether to reply with success or error.
        accountApiProvider.getAccountApi().a(userInfoScene, new com.bytedance.sdk.account.a.b.c_2() {
            @Override
            public void a(com.bytedance.sdk.account.a.d.d_2 response, int error) {
                handleUserProfile(response, result);
            }
            @Override
            public void a(com.bytedance.sdk.account.a.d.d_2 response) {
                handleUserProfile(response, result);
            }
        });
    }

    /**
     * Used by getUserInfoByScene for both callbacks; the success path passes error 0, so a null
     * response there yields error code "0".
     */
    private void handleDefaultInfo(com.bytedance.sdk.account.g.a.a.c_2 response, int error, MethodChannel.Result result) {
        if (response != null) {
            Map<String, Object> rst = new HashMap<>();
            // Any exception while reading the response fields becomes error "-1", so the result is
            // still answered exactly once.
            try {
                rst.put("isNameValid", response.c());
                rst.put("isAvatarValid", response.d());
                rst.put("show", response.e());
                rst.put("name", response.f());
                rst.put("avatarUrl", response.g());
                result.success(rst);
            } catch (Throwable t) {
                Log.e(tag, "checkDefaultInfo error", t);
                result.error("-1", t.getMessage(), t.getMessage());
            }
        } else {
            result.error(String.valueOf(error), "checkDefaultInfo error", "");
        }
    }

    private void handleUserProfile(com.bytedance.sdk.account.a.d.d_2 response, MethodChannel.Result result) {
        // Only a response whose d() is a c_2 user is converted; anything else replies with error
        // "-2".
        if (response.d() instanceof com.ss.android.account.c_2) {
            com.ss.android.account.c_2 user = (com.ss.android.account.c_2) response.d();
            Map<String, Object> rst = new HashMap<>();
            try {
                // Unlike the event channel, sessionKey here comes from j_2.b with the key
                // "sessionid".
                rst.put("sessionKey", j_2.b(com.ss.android.account.f_2.a().a(), "sessionid"));
                rst.put("userID", com.bytedance.sdk.account.f.e_2.a(context).c());
                rst.put("secUserId", com.bytedance.sdk.account.f.e_2.a(context).d());
                rst.put("avatarURL", user.x);
                rst.put("gender", user.S);
                rst.put("mobile", user.j);
                rst.put("name", user.v);
                rst.put("screenName", user.z);
                rst.put("newUser", user.h);
                rst.put("description", user.w);
                rst.put("area", user.W);
                rst.put("birthday", user.V);
                // "connects" is added only when the map has entries, so Dart sees no key rather
                // than an empty list.
                if (user.g() != null && user.g().size() > 0) {
                    List<Map> jsProfileImages = new ArrayList<>();
                    for (Map.Entry<String, com.ss.android.account.b.a_2> entry : user.g().entrySet()) {
                        com.ss.android.account.b.a_2 profileImage = entry.getValue();
                        Map<String, Object> jsProfileImage = new HashMap<>();
                        jsProfileImage.put("platform", profileImage.c);
                        jsProfileImage.put("profileImageURL", profileImage.f);
                        // Falls back to field c when field e is empty; for example, an empty e
                        // with c of "x" sends "x" as platformScreenName.
                        jsProfileImage.put("platformScreenName", !TextUtils.isEmpty(profileImage.e) ? profileImage.e : profileImage.c);
                        jsProfileImage.put("userID", user.b);
                        jsProfileImage.put("platformUID", profileImage.g);
                        jsProfileImages.add(jsProfileImage);
                    }
                    rst.put("connects", jsProfileImages);
                }

                // The audit block has its own try, so a missing or malformed
                // "data"/"bui_audit_info" path is only logged and the profile is still returned
                // without "buiAuditEntity".
                try {
                    JSONObject auditInfoWrapper = user.a().getJSONObject("data").getJSONObject("bui_audit_info");
                    JSONObject auditInfoMap = auditInfoWrapper.getJSONObject("audit_info");
                    Map<String, Object> auditInfo = new HashMap<>();

                    Iterator<String> keys = auditInfoMap.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every audit value is read with getString, so Dart receives them all as
                        // strings.
                        String value = auditInfoMap.getString(key);
                        // Two keys are renamed for Dart: "avatar_url" becomes "avatarURL" and
                        // "description" becomes "userDescription"; all others keep their JSON
                        // names.
                        if (key.equals("avatar_url")) {
                            auditInfo.put("avatarURL", value);
                        } else if (key.equals("description")) {
                            auditInfo.put("userDescription", value);
                        } else {
                            auditInfo.put(key, value);
                        }
                    }

                    Map<String, Object> buiAuditEntity = new HashMap<>();
                    // A missing "is_auditing" or "last_update_time" throws into the inner catch,
                    // so the whole buiAuditEntity is left out.
                    buiAuditEntity.put("isAuditing", auditInfoWrapper.getBoolean("is_auditing"));
                    buiAuditEntity.put("lastUpdateTime", auditInfoWrapper.getLong("last_update_time"));
                    buiAuditEntity.put("auditInfo", auditInfo);

                    rst.put("buiAuditEntity", buiAuditEntity);
                } catch (Throwable e) {
                    Log.e(tag,"getUserProfile Error", e);
                }

                result.success(rst);
            } catch (Throwable e) {
                // Failures outside the audit block, such as reading the user fields, reply with
                // error "-1" and the message as both message and details.
                Log.e(tag,"getUserProfile Error", e);
                result.error("-1", e.getMessage(), e.getMessage());
            }

        } else {
            result.error("-2", "result is not a instance of BDAccountUserEntity", "");
        }
    }

    private void getUserInfoByScene(MethodCall call, MethodChannel.Result result) {
        // Read as a boxed Integer so a missing argument can default to scene 1 in the next line.
        Integer userInfoScene = (Integer) call.argument("userinfoScene");
        accountApiProvider.getUserInfoApi().a(userInfoScene != null ? userInfoScene : 1, new com.bytedance.sdk.account.g.a.a.a_2() {
            @Override
            public void a(com.bytedance.sdk.account.g.a.a.c_2 response) {
                handleDefaultInfo(response, 0, result);
            }
            @Override
            public void a(com.bytedance.sdk.account.g.a.a.c_2 response, int error) {
                handleDefaultInfo(response, error, result);
            }
        });
    }

    private void getUserAvatar(MethodCall call, final MethodChannel.Result result) {
        String userInfoAvatar = (String) call.argument("userinfoAvatar");
        // On success only the response's k field is returned, under "webUri"; on failure the error
        // code and the response's g and h fields are returned.
        accountApiProvider.getUserInfoApi().a(userInfoAvatar, new com.bytedance.sdk.account.g.a.c.a_2() {
            @Override
            public void a(com.bytedance.sdk.account.g.a.c.c_2 response) {
                Map<String, Object> rst = new HashMap<>();
                rst.put("webUri", response.k);
                result.success(rst);
            }

            @Override
            public void a(com.bytedance.sdk.account.g.a.c.c_2 response, int error) {
                result.error(String.valueOf(error), response.g, response.h);
            }
        });
    }

    private void modifyUserProfile(MethodCall call, MethodChannel.Result result) {
        // The raw Map from Dart is passed to updateUserProfile unchecked, so its values are
        // expected to be strings.
        Map userProfile = (Map) call.argument("userProfile");
        ArrayList deleteAttrs = (ArrayList) call.argument("deleteAttrs");
        // A missing deleteAttrs list becomes an empty array, while modifyUserInfo passes null for
        // the same parameter.
        updateUserProfile(result, userProfile, deleteAttrs != null ? (String[]) deleteAttrs.toArray(new String[0]) : new String[0]);
    }

    private void getUserField(MethodCall call, MethodChannel.Result result) {
        String field = (String) call.argument("field");
        // Passes an empty string and a null for the two middle arguments; success replies with the
        // response's k field as is.
        accountApiProvider.getUserInfoApi().a(field, "", null, new com.bytedance.sdk.account.d_2<com.bytedance.sdk.account.g.a.b_2>() {
            @Override
            public void a(com.bytedance.sdk.account.g.a.b_2 response, int error) {
                result.error(String.valueOf(error), response.g, response.h);
            }

            @Override
            public void a(com.bytedance.sdk.account.g.a.b_2 response) {
                result.success(response.k);
            }
        });
    }

    private void getRecommendName(MethodCall call, MethodChannel.Result result) {
        // Requests the "/user/get/recommend_name/" path with no parameters through f.n_2.a().
        com.bytedance.sdk.account.f.n_2.a().a("/user/get/recommend_name/", null, new com.bytedance.sdk.account.d_2<com.bytedance.sdk.account.a.d.c_2>() {
            @Override
            public void a(com.bytedance.sdk.account.a.d.c_2 response, int error) {
                result.error(String.valueOf(error), response.g, response.h);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.d.c_2 response) {
                try {
                    // If the response JSON has no "recommend_name" key, getString throws and the
                    // catch replies with error "-1".
                    String recommendName = response.x.getString("recommend_name");
                    result.success(recommendName);
                } catch (Throwable t) {
                    result.error("-1", t.getMessage(), t.getMessage());
                }
            }
        });
    }

    private void modifyUserInfo(MethodCall call, MethodChannel.Result result) {
        // Each of the three fields is sent only when present and non-empty; for example, a name
        // "A" with an empty avatar and no description sends only {"name": "A"}.
        String nameValue = (String) call.argument("userinfoName");
        String avatarValue = (String) call.argument("userinfoAvatar");
        String userInfoDesc = (String) call.argument("userinfoDesc");

        Map<String, String> userProfile = new HashMap<>();
        if(nameValue != null && !nameValue.isEmpty()){
            userProfile.put("name", nameValue);
        }
        if(avatarValue != null && !avatarValue.isEmpty()){
            userProfile.put("avatar", avatarValue);
        }
        if(userInfoDesc != null && !userInfoDesc.isEmpty()){
            userProfile.put("description", userInfoDesc);
        }
        // null deleteFields means nothing is cleared; empty inputs simply leave their fields out.
        updateUserProfile(result, userProfile, null);
    }

    /**
     * Shared by modifyUserProfile and modifyUserInfo; the success reply holds only the parts the
     * response carries, so Dart must handle each key being absent.
     */
    private void updateUserProfile(final MethodChannel.Result result, Map<String, String> userInfoMap, String[] deleteFields) {
        accountApiProvider.getUserInfoApi().a(userInfoMap, null, deleteFields, new com.bytedance.sdk.account.g.a.b.a_2() {
            @Override
            public void a(com.bytedance.sdk.account.g.a.b.c_2 response) {
                Map<String, Object> result_map = new HashMap<>();
                if(response.k != null){
                    result_map.put("currentInfo", buildUserInfoMap(response.k));
                }
                if(response.l != null){
                    result_map.put("pgcAuditInfo", buildAuditInfoMap(response.l));
                }
                if(response.m != null){
                    result_map.put("verifiedAuditInfo", buildAuditInfoMap(response.m));
                }
                // The raw data object is sent as its toString() text rather than as a nested map.
                if(response.n != null) result_map.put("data", response.n.toString());

                result.success(result_map);
            }

            @Override
            public void a(com.bytedance.sdk.account.g.a.b.c_2 response, int error) {
                result.error(String.valueOf(error), response.g, response.h);
            }
        });
    }

    /**
     * Nests buildUserInfoMap under "auditInfo" only when the audit object has user info, so that
     * key may be absent.
     */
    private Map buildAuditInfoMap(com.bytedance.sdk.account.g.a.b.a.a_2 auditInfo) {
        Map<String, Object> result_map = new HashMap<>();
        result_map.put("lastUpdateTime", auditInfo.c());
        result_map.put("isAuditing", auditInfo.a());
        com.bytedance.sdk.account.g.a.b.a.b_2 userInfo = auditInfo.b();
        if(userInfo != null){
            result_map.put("auditInfo", buildUserInfoMap(userInfo));
        }
        return result_map;
    }

    /**
     * Converts name, avatar URL and description into a plain map; reused for both the current info
     * and the audit entries.
     */
    private Map buildUserInfoMap(com.bytedance.sdk.account.g.a.b.a.b_2 userInfo) {
        Map<String, Object> result_map = new HashMap<>();
        result_map.put("name", userInfo.a());
        result_map.put("avatarUrl", userInfo.b());
        result_map.put("description", userInfo.c());
        return result_map;
    }


    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // Stores the sink so sessionListener can push later updates, then sends one type 0
        // snapshot right away so Dart knows the state when it starts listening.
        this.eventSink = events;
        if (events != null) {
            events.success(new HashMap<String, Object>() {{
                put("type", 0);
                put("status", com.bytedance.sdk.account.f.e_2.a(context).b());
                put("sessionKey", com.bytedance.sdk.account.f.e_2.a(context).a());
                put("userID", com.bytedance.sdk.account.f.e_2.a(context).c());
            }});
        }
    }

    @Override
    public void onCancel(Object arguments) {

    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        // Dispatches purely on the channel method name; the handler method called is fixed by this
        // switch, so changing a Dart method name needs a matching case here.
        switch (call.method){
            case "loginWithEmail":{
                accountMethodHandler.loginWithCaptcha(call, result);
                break;
            }
            case "loginWithPhoneAndPassword":{
                configConverter.loginWithPhoneAndPassword(call,result);
                break;
            }
            case "checkEmailAvailable":{
                accountMethodHandler.loginWithEmail(call, result);
                break;
            }
            case "loginWithPhoneAndSMSCode":{
                configConverter.loginWithPhoneAndSmsCode(call,result);
                break;
            }
            case "emailCheckCode":{
                accountMethodHandler.verifyEmailCode(call, result);
                break;
            }
            case "emailRegisterVerifyLogin":{
                accountMethodHandler.resendEmailCode(call, result);
                break;
            }
            case "sendSMSCode":{
                configConverter.sendSmsCode(call,result);
                break;
            }
            case "sendSMSCode2":{
                configConverter.sendSmsCode2(call,result);
                break;
            }
            case "sendSMSCodeForNewPhone":{
                configConverter.sendSmsCodeForNewPhone(call,result);
                break;
            }
            case "validateSMSCode":{

                configConverter.validateSmsCode(call,result);
                break;
            }
            case "refreshCaptcha":{
                getCaptchaImage(call, result);
                break;
            }
            case "emailRegisterVerify":{
                accountMethodHandler.sendEmailCode(call, result);
                break;
            }
            case "emailSendCode":{
                accountMethodHandler.loginWithJumpUrl(call, result);
                break;
            }
            case "emailTicketResetPassword":{
                accountMethodHandler.loginWithTicket(call, result);
                break;
            }
            case "checkCode":{
                configConverter.checkCode(call,result);
                break;
            }
            case "getLoginStatus":{
                getLoginStatus(call, result);
                break;
            }
            case "getUserProfile":{
                getUserProfile(call,result);
                break;
            }
            case "checkDefaultInfo":{
                getUserInfoByScene(call, result);
                break;
            }
            case "uploadAvatar": {
                getUserAvatar(call, result);
                break;
            }

            case "modifyUserProfile":{
                modifyUserProfile(call,result);
                break;
            }
            case "getRemainUpdateTimes":{
                getUserField(call,result);
                break;
            }
            case "getRecommendNickName":{
                getRecommendName(call,result);
                break;
            }
            case "modifyUserInfo":{
                modifyUserInfo(call,result);
                break;
            }
            case "logout":{
                logout(call,result);
                break;
            }
            case "loginByFB":{
                // These two names are recognised but answered as not implemented, the same as an
                // unknown name.
                result.notImplemented();
                break;
            }
            case "loginByGoogle":{
                result.notImplemented();
                break;
            }
            case "loginByOnekey":{
                accountMethodHandler2.oneKeyLogin(call, result);
                break;
            }
            case "checkOneKeyLoginAvailable":{
                accountMethodHandler2.oneKeyLoginAuth(call, result);
                break;
            }
            case "registerWithEmail":{
                accountMethodHandler.loginWithEmailCode(call, result);
                break;
            }
            case "loginPlatform":{
                // This and the other platform calls that pass activity get null when no activity
                // is attached.
                accountMethodHandler2.onMethodCall(activity, call, result);
                break;
            }
            case "unbindPlatform":{
                accountMethodHandler2.loginWeixinAuth(call, result);
                break;
            }
            case "bindPlatform":{
                accountMethodHandler2.getWeixinUserInfo(call, result);
                break;
            }
            case "bindPhoneWithPhone":{
                configConverter.bindPhoneWithPhone(call,result);
                break;
            }
            case "getAuthCodePlatform":{
                accountMethodHandler2.loginAwemeV2(activity, call, result);
                break;
            }
            case "appInstalledPlatform":{
                accountMethodHandler2.checkAwemeStatus(activity, call, result);
                break;
            }
            case "bindMobileNoPassword":{
                configConverter.bindMobileNoPassword(call,result);
                break;
            }
            case "bindLoginMobile":{
                configConverter.bindLoginMobile(call,result);
                break;
            }
            case "changePhoneNumber":{
                configConverter.changePhoneNumber(call,result);
                break;
            }
            case "cancelCloseAccountAndLogin":{
                loginHandler.handleLoginCall(call, result);
                break;
            }
            // Any method name without a case gets notImplemented, so Dart sees a
            // MissingPluginException.
            default:{
                result.notImplemented();
            }
        }
    }

    /**
     * Only the single-argument callback is overridden; the response's c flag picks whether
     * ResultReplier sends success or error.
     */
    private void logout(MethodCall call, final MethodChannel.Result result) {
        accountApiProvider.getAccountApi().a("user_logout", null, new com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.c_2>() {
            @Override
            public void a(com.bytedance.sdk.account.a.a.c_2 response) {
                if(response.c){
                    ResultReplier.replySuccess(result, response);
                } else {
                    ResultReplier.replyError(result, response);
                }
            }

        });
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The assignment inside the argument sets the static context before setUp runs, and the
        // null registrar leaves activity-result registration to onAttachedToActivity.
        setUp(this, context = flutterPluginBinding.getApplicationContext(),flutterPluginBinding.getBinaryMessenger(), null);
    }

    /**
     * Nothing is released on detach; the channels and the sessionListener hand-off made in setUp
     * stay in place.
     */
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // The binding is kept so onDetachedFromActivity can remove the same listener it added
        // here.
        this.activityBinding = binding;
        activity = binding.getActivity();
        binding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach, and
        // onReattachedToActivityForConfigChanges as a fresh attach, so the listener is never added
        // twice.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Guarded because a detach can run without a prior attach, leaving the binding null.
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(this);
        }
        activityBinding = null;
        activity = null;
    }
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        accountMethodHandler2.onActivityResult(requestCode, resultCode, data);
        // Returns false after forwarding, so Flutter treats the result as unhandled and still
        // offers it to other registered listeners.
        return false;
    }

}
