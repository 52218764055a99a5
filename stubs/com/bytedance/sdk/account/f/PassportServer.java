// Stand-in for the sign-in server the account SDK talks to (not rebuilt): accounts, one-time codes and tickets
// kept in memory; every answer is built from the request it is given.
package com.bytedance.sdk.account.f;

import android.text.TextUtils;

import com.ss.android.account.c_2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PassportServer {
    public static final int ERR_PARAM = 1;
    public static final int ERR_CODE = 2;
    public static final int ERR_PASSWORD = 3;
    public static final int ERR_NOT_FOUND = 4;
    public static final int ERR_NOT_LOGGED_IN = 5;
    public static final int ERR_EXISTS = 6;
    public static final int ERR_NEED_CAPTCHA = 7;
    public static final int ERR_NEED_VERIFY = 8;

    private static final Map<String, c_2> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Integer> failures = new HashMap<>();
    private static final Map<String, String> tickets = new HashMap<>();
    private static long nextId = 10001;

    private PassportServer() {
    }

    /** Thrown for a refused request; code and message go into the error response. */
    public static final class Refusal extends Exception {
        public final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void require(boolean ok, int code, String message) throws Refusal {
        if (!ok) {
            throw new Refusal(code, message);
        }
    }

    /** Issues a one-time code for a phone number or email: the last four digits it holds, else four from its hash. */
    public static synchronized String sendCode(String target) throws Refusal {
        require(!TextUtils.isEmpty(target), ERR_PARAM, "empty phone number or email");
        String digits = target.replaceAll("\\D", "");
        String code = digits.length() >= 4 ? digits.substring(digits.length() - 4)
                : String.format("%04d", Math.abs(target.hashCode()) % 10000);
        codes.put(target, code);
        return code;
    }

    /** Checks (and spends) a code sent to the target. */
    public static synchronized void checkCode(String target, String code) throws Refusal {
        require(!TextUtils.isEmpty(code), ERR_CODE, "empty verification code");
        require(code.equals(codes.get(target)), ERR_CODE, "wrong verification code");
        codes.remove(target);
    }

    /** A ticket proving a code check for the target. */
    public static synchronized String ticket(String target) {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, target);
        return ticket;
    }

    public static synchronized String ticketTarget(String ticket) throws Refusal {
        String target = ticket == null ? null : tickets.remove(ticket);
        require(target != null, ERR_CODE, "invalid ticket");
        return target;
    }

    public static synchronized c_2 find(String key) {
        return users.get(key);
    }

    /** The account under the key, created when absent (new-user flag set). */
    public static synchronized c_2 signUp(String key, String mobile, String name) {
        c_2 user = users.get(key);
        if (user == null) {
            user = new c_2();
            user.b = nextId++;
            user.h = true;
            user.j = mobile;
            user.v = TextUtils.isEmpty(name) ? "user" + user.b : name;
            user.z = user.v;
            users.put(key, user);
        } else {
            user.h = false;
        }
        return user;
    }

    public static synchronized void link(String key, c_2 user) {
        users.put(key, user);
    }

    public static synchronized void unlink(String key) {
        users.remove(key);
    }

    public static synchronized void setPassword(String key, String password) {
        passwords.put(key, password);
    }

    /** Password check; after three wrong tries the key needs a human verification first. */
    public static synchronized void checkPassword(String key, String password, boolean verified) throws Refusal {
        require(!TextUtils.isEmpty(password), ERR_PASSWORD, "empty password");
        Integer failed = failures.get(key);
        require(verified || failed == null || failed < 3, ERR_NEED_VERIFY, "too many tries, verification needed");
        if (!password.equals(passwords.get(key))) {
            failures.put(key, failed == null ? 1 : failed + 1);
            throw new Refusal(ERR_PASSWORD, "wrong account or password");
        }
        failures.remove(key);
    }
}
