package com.bytedance.account;

import android.content.Context;

import com.bytedance.sdk.account.a.a.d_2;
import com.ss.android.account.c_2;

import java.util.HashMap;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handles the phone-number methods of the account channel: SMS codes, phone login, and binding or
 * changing the phone number of the signed-in account. Each reply comes from the account API's
 * callback.
 */
public class ConfigConverter {
    private final Context context;
    private final EngineInstance plugin;
    private final AccountApiProvider accountService;

    ConfigConverter(Context context, EngineInstance plugin, AccountApiProvider accountService) {
        this.context = context;
        this.plugin = plugin;
        this.accountService = accountService;
    }

    /** Replies with the user, or the error, of a login or bind. */
    private static com.bytedance.sdk.account.d_2<d_2<c_2>> userReply(final MethodChannel.Result result) {
        return new com.bytedance.sdk.account.d_2<d_2<c_2>>() {
            @Override
            public void a(d_2<c_2> response) {
                ResultReplier.replySuccess(result, response);
            }

            @Override
            public void a(d_2<c_2> response, int errorType) {
                ResultReplier.replyError(result, response);
            }
        };
    }

    /** Replies with the string the response carries under the given key. */
    private static com.bytedance.sdk.account.d_2<d_2<String>> valueReply(final MethodChannel.Result result, final String key) {
        return new com.bytedance.sdk.account.d_2<d_2<String>>() {
            @Override
            public void a(d_2<String> response) {
                HashMap<String, Object> reply = new HashMap<>();
                reply.put("success", true);
                reply.put(key, response.k);
                result.success(reply);
            }

            @Override
            public void a(d_2<String> response, int errorType) {
                ResultReplier.replyError(result, response);
            }
        };
    }

    private static int codeType(MethodCall call) {
        Integer codeType = call.argument("codeType");
        return codeType != null ? codeType : 0;
    }

    /** The phone number of the signed-in account, or null. */
    private String ownMobile() {
        c_2 user = com.bytedance.sdk.account.f.e_2.a(context).e();
        return user != null ? user.j : null;
    }

    void loginWithPhoneAndPassword(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().loginWithPassword(call.argument("mobile"), call.argument("password"),
                call.argument("captcha"), userReply(result));
    }

    void loginWithPhoneAndSmsCode(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().loginWithSmsCode(call.argument("mobile"), call.argument("code"), userReply(result));
    }

    void sendSmsCode(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().sendSmsCode(call.argument("mobile"), codeType(call), valueReply(result, "mobile"));
    }

    /** Sends a code to the signed-in account's own phone number. */
    void sendSmsCode2(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().sendSmsCode(ownMobile(), codeType(call), valueReply(result, "mobile"));
    }

    /** Sends a code to the number the account moves to. */
    void sendSmsCodeForNewPhone(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().sendSmsCode(call.argument("mobile"), codeType(call), valueReply(result, "mobile"));
    }

    void validateSmsCode(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().checkSmsCode(call.argument("mobile"), call.argument("code"), codeType(call),
                valueReply(result, "ticket"));
    }

    /** Checks a code sent to the signed-in account's own phone number; the ticket allows a phone change. */
    void checkCode(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().checkSmsCode(ownMobile(), call.argument("code"), codeType(call),
                valueReply(result, "ticket"));
    }

    void bindPhoneWithPhone(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().bindMobile(call.argument("mobile"), call.argument("code"), null, userReply(result));
    }

    void bindMobileNoPassword(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().bindMobile(call.argument("mobile"), call.argument("code"), null, userReply(result));
    }

    /** Binds a phone number that also becomes a login, with its password. */
    void bindLoginMobile(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().bindMobile(call.argument("mobile"), call.argument("code"),
                call.argument("password"), userReply(result));
    }

    void changePhoneNumber(MethodCall call, MethodChannel.Result result) {
        accountService.getAccountApi().changeMobile(call.argument("mobile"), call.argument("code"),
                call.argument("ticket"), userReply(result));
    }
}
