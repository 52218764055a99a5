// Stand-in for the account SDK's account API com.bytedance.sdk.account.api2.f_2 (outside code, not served):
// each call asks the in-memory PassportServer and answers its callback at once; a sign-in marks a new user only
// when it made the account.
package com.bytedance.sdk.account.api2;

import android.content.Context;

import com.bytedance.sdk.account.a.a.b_2;
import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.f.PassportServer;
import com.bytedance.sdk.account.f.PassportServer.Refusal;
import com.bytedance.sdk.account.f.e_2;
import com.ss.android.account.c_2;
import com.ss.android.account.verify.IAccountVerifier;

import java.util.Map;

import org.json.JSONObject;

public class f_2 {
    private final Context context;

    public f_2(Context context) {
        this.context = context;
    }

    private interface Call<R extends b_2> {
        R run() throws Refusal;
    }

    /** Runs a request and hands success or the refusal to the callback. */
    private static <R extends b_2> void answer(Call<R> call, R failure, com.bytedance.sdk.account.a.b.a_2<R> callback) {
        try {
            com.bytedance.sdk.account.a.b.a_2.deliver(callback, call.run());
        } catch (Refusal r) {
            failure.c = false;
            failure.e = r.code;
            failure.f = r.code;
            failure.h = r.getMessage();
            com.bytedance.sdk.account.a.b.a_2.deliver(callback, failure);
        }
    }

    private static <T> d_2<T> data(T value) {
        return new d_2<>(true, 0, value);
    }

    private c_2 login(c_2 user) {
        e_2.a(context).a(user);
        return user;
    }

    private static String key(String kind, String id) {
        return kind + ":" + id;
    }

    private c_2 current() throws Refusal {
        c_2 user = e_2.a(context).e();
        PassportServer.require(user != null, PassportServer.ERR_NOT_LOGGED_IN, "not logged in");
        return user;
    }

    // ---- captcha, profile, logout, frozen-account login

    public void a(int codeType, com.bytedance.sdk.account.j.b.a.k_2 callback) {
        // The captcha is built here from a fixed text and the code type, with no server call,
        // unlike the SDK, which fetches a captcha image from its server.
        answer(() -> data(new com.bytedance.sdk.account.j.a.n_2(
                android.util.Base64.encodeToString(("captcha-" + codeType).getBytes(), android.util.Base64.NO_PADDING))),
                new d_2<>(false, 0, null), callback);
    }

    public void a(String scene, com.bytedance.sdk.account.a.b.c_2 callback) {
        answer(() -> new com.bytedance.sdk.account.a.d.d_2(true, 0, current()),
                new com.bytedance.sdk.account.a.d.d_2(false, 0, null), callback);
    }

    public void a(String scene, Map<String, String> extra, com.bytedance.sdk.account.a.a.a_2<com.bytedance.sdk.account.a.a.c_2> callback) {
        // Logout makes no server request here, unlike the SDK, which sends a logout request before
        // it answers the callback.
        com.bytedance.sdk.account.a.a.c_2 response = new com.bytedance.sdk.account.a.a.c_2(e_2.a(context).b(), 0);
        if (response.c) {
            e_2.a(context).f();
        } else {
            response.e = PassportServer.ERR_NOT_LOGGED_IN;
            response.h = "not logged in";
        }
        callback.a(response);
    }

    public void a(String token, com.bytedance.sdk.account.a.b.a_2<com.bytedance.sdk.account.a.d.a_2> callback) {
        answer(() -> {
            String target = PassportServer.ticketTarget(token);
            com.bytedance.sdk.account.a.d.a_2 response = new com.bytedance.sdk.account.a.d.a_2(true, 0);
            response.k = login(PassportServer.signUp(target, null, null));
            return response;
        }, new com.bytedance.sdk.account.a.d.a_2(false, 0), callback);
    }

    // ---- email

    /** Email check: whether the address already has an account. */
    public void a(String email, String password, String captcha, com.bytedance.sdk.account.j.b.a.d_2 callback) {
        // The password and captcha are ignored in this check, unlike the SDK, which sends them to
        // the server with the email.
        answer(() -> {
            PassportServer.require(email != null && email.contains("@"), PassportServer.ERR_PARAM, "invalid email");
            return data(new com.bytedance.sdk.account.j.a.d_2(email, PassportServer.find(key("email", email)) != null));
        }, new d_2<>(false, 0, null), callback);
    }

    /** Email and password login. */
    public void a(String email, String password, String captcha, com.bytedance.sdk.account.j.b.a.e_2 callback) {
        // The captcha is ignored here, unlike the SDK, which sends it with the login request.
        answer(() -> {
            c_2 user = PassportServer.find(key("email", email));
            PassportServer.require(user != null, PassportServer.ERR_NOT_FOUND, "email not registered");
            PassportServer.checkPassword(key("email", email), password, true);
            // The account was made by an earlier registration: this sign-in is not a new user's.
            user.h = false;
            return data(new com.bytedance.sdk.account.j.a.e_2(login(user)));
        }, new d_2<>(false, 0, null), callback);
    }

    /** Email registration with the code sent to it. */
    public void a(String email, String password, String emailCode, String recaptchaToken, com.bytedance.sdk.account.j.b.a.f_2 callback) {
        // The recaptcha token is ignored here, unlike the SDK, which sends it with the
        // registration request.
        answer(() -> {
            PassportServer.require(PassportServer.find(key("email", email)) == null, PassportServer.ERR_EXISTS, "email already registered");
            PassportServer.require(password != null && password.length() >= 6, PassportServer.ERR_PASSWORD, "password too short");
            PassportServer.checkCode(email, emailCode);
            c_2 user = PassportServer.signUp(key("email", email), null, email.substring(0, email.indexOf('@')));
            PassportServer.setPassword(key("email", email), password);
            try {
                return data(new com.bytedance.sdk.account.j.a.f_2(login(user), new JSONObject().put("email", email)));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }, new d_2<>(false, 0, null), callback);
    }

    /** Sends a code to an email. */
    public void a(String email, String captcha, String password, int codeType, String jumpUrl, Map<String, String> extra,
                  Map<String, String> extra2, com.bytedance.sdk.account.j.b.a.h_2 callback) {
        // Only the email is used here; the captcha, password, code type, jump URL and both extra
        // maps are ignored, unlike the SDK, which sends them with the request.
        answer(() -> {
            PassportServer.require(email != null && email.contains("@"), PassportServer.ERR_PARAM, "invalid email");
            PassportServer.sendCode(email);
            return data(new com.bytedance.sdk.account.j.a.h_2(email));
        }, new d_2<>(false, 0, null), callback);
    }

    /** Checks an email code; answers a ticket. */
    public void a(String email, String code, int codeType, Map<String, String> extra, Map<String, String> extra2,
                  com.bytedance.sdk.account.a.b.b_2 callback) {
        // The code type and both extra maps are ignored here, unlike the SDK, which sends them
        // with the check request.
        answer(() -> {
            PassportServer.checkCode(email, code);
            com.bytedance.sdk.account.a.d.b_2 response = new com.bytedance.sdk.account.a.d.b_2(true, 0);
            response.k = PassportServer.ticket(key("email", email));
            return response;
        }, new com.bytedance.sdk.account.a.d.b_2(false, 0), callback);
    }

    /** Registration check of an email code; answers a ticket. */
    public void a(String email, String code, int codeType, Map<String, String> extra, Map<String, String> extra2,
                  com.bytedance.sdk.account.j.b.a.g_2 callback) {
        answer(() -> {
            PassportServer.checkCode(email, code);
            return data(new com.bytedance.sdk.account.j.a.g_2(PassportServer.ticket(key("email", email))));
        }, new d_2<>(false, 0, null), callback);
    }

    /** Registration check of an email code that also signs the (new) account in. */
    public void b(String email, String code, Integer codeType, Map<String, String> extra, Map<String, String> extra2,
                  com.bytedance.sdk.account.j.b.a.g_2 callback) {
        answer(() -> {
            PassportServer.checkCode(email, code);
            login(PassportServer.signUp(key("email", email), null, email.substring(0, email.indexOf('@'))));
            return data(new com.bytedance.sdk.account.j.a.g_2(e_2.a(context).a()));
        }, new d_2<>(false, 0, null), callback);
    }

    /** New password with a ticket from an email code check. */
    public void a(String password, String ticket, Map<String, String> extra, Map<String, String> extra2,
                  com.bytedance.sdk.account.a.b.e_2 callback) {
        answer(() -> {
            PassportServer.require(password != null && password.length() >= 6, PassportServer.ERR_PASSWORD, "password too short");
            String target = PassportServer.ticketTarget(ticket);
            PassportServer.setPassword(target, password);
            return new com.bytedance.sdk.account.a.d.f_2(true, 0);
        }, new com.bytedance.sdk.account.a.d.f_2(false, 0), callback);
    }

    // ---- phone

    public void sendSmsCode(String mobile, int codeType, com.bytedance.sdk.account.d_2<d_2<String>> callback) {
        // The code type is ignored here, unlike the SDK, which sends it with the request.
        answer(() -> {
            PassportServer.sendCode(mobile);
            return data(mobile);
        }, new d_2<>(false, 0, null), callback);
    }

    /** Checks an SMS code; answers a ticket for the phone number. */
    public void checkSmsCode(String mobile, String code, int codeType, com.bytedance.sdk.account.d_2<d_2<String>> callback) {
        answer(() -> {
            PassportServer.checkCode(mobile, code);
            return data(PassportServer.ticket(key("mobile", mobile)));
        }, new d_2<>(false, 0, null), callback);
    }

    /** Phone and SMS code login; an unknown phone number gets a new account. */
    public void loginWithSmsCode(String mobile, String code, com.bytedance.sdk.account.d_2<d_2<c_2>> callback) {
        answer(() -> {
            PassportServer.checkCode(mobile, code);
            return data(login(PassportServer.signUp(key("mobile", mobile), mobile, null)));
        }, new d_2<>(false, 0, null), callback);
    }

    /** Phone and password login; a phone number not seen before is registered with that password. */
    public void loginWithPassword(String mobile, String password, String captcha, com.bytedance.sdk.account.d_2<d_2<c_2>> callback) {
        // The captcha is dropped here, unlike the SDK, which sends it with the login request.
        loginWithPassword(mobile, password, false, callback);
    }

    private void loginWithPassword(String mobile, String password, boolean verified, com.bytedance.sdk.account.d_2<d_2<c_2>> callback) {
        try {
            PassportServer.require(mobile != null && mobile.length() > 0, PassportServer.ERR_PARAM, "empty phone number");
            boolean fresh = PassportServer.find(key("mobile", mobile)) == null && password != null && password.length() > 0;
            if (fresh) {
                PassportServer.signUp(key("mobile", mobile), mobile, null);
                PassportServer.setPassword(key("mobile", mobile), password);
            }
            PassportServer.checkPassword(key("mobile", mobile), password, verified);
            c_2 user = PassportServer.find(key("mobile", mobile));
            user.h = fresh;
            com.bytedance.sdk.account.a.b.a_2.deliver(callback, data(login(user)));
        } catch (Refusal r) {
            IAccountVerifier verifier = r.code == PassportServer.ERR_NEED_VERIFY && com.ss.android.account.f_2.b() != null
                    ? com.ss.android.account.f_2.b().createAccountConfig() : null;
            if (verifier != null && verifier.initBdTuring(context)) {
                // The server wants a human check: the app's verifier runs it, then the login is tried again.
                verifier.startVerify(r.code, r.getMessage(), new IAccountVerifier.Callback() {
                    @Override
                    public void onSuccess() {
                        loginWithPassword(mobile, password, true, callback);
                    }

                    @Override
                    public void onFailure() {
                        com.bytedance.sdk.account.a.b.a_2.deliver(callback, refusal(r));
                    }
                });
                return;
            }
            com.bytedance.sdk.account.a.b.a_2.deliver(callback, refusal(r));
        }
    }

    private static <T> d_2<T> refusal(Refusal r) {
        d_2<T> response = new d_2<>(false, 0, null);
        response.e = r.code;
        response.f = r.code;
        response.h = r.getMessage();
        return response;
    }

    /** Binds a phone number (checked by SMS code) to the signed-in account, optionally with a password. */
    public void bindMobile(String mobile, String code, String password, com.bytedance.sdk.account.d_2<d_2<c_2>> callback) {
        answer(() -> {
            c_2 user = current();
            PassportServer.checkCode(mobile, code);
            c_2 owner = PassportServer.find(key("mobile", mobile));
            PassportServer.require(owner == null || owner == user, PassportServer.ERR_EXISTS, "phone number bound to another account");
            if (user.j != null) {
                PassportServer.unlink(key("mobile", user.j));
            }
            user.j = mobile;
            PassportServer.link(key("mobile", mobile), user);
            if (password != null && password.length() > 0) {
                PassportServer.setPassword(key("mobile", mobile), password);
            }
            return data(user);
        }, new d_2<>(false, 0, null), callback);
    }

    /** Moves the signed-in account to a new phone number: a ticket from the old number and a code sent to the new one. */
    public void changeMobile(String mobile, String code, String ticket, com.bytedance.sdk.account.d_2<d_2<c_2>> callback) {
        answer(() -> {
            c_2 user = current();
            PassportServer.require(key("mobile", user.j).equals(PassportServer.ticketTarget(ticket)), PassportServer.ERR_CODE, "ticket is not for this account");
            PassportServer.checkCode(mobile, code);
            PassportServer.require(PassportServer.find(key("mobile", mobile)) == null, PassportServer.ERR_EXISTS, "phone number bound to another account");
            PassportServer.unlink(key("mobile", user.j));
            user.j = mobile;
            PassportServer.link(key("mobile", mobile), user);
            return data(user);
        }, new d_2<>(false, 0, null), callback);
    }
}
