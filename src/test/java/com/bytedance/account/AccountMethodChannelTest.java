/*
 * Sends account method calls through the launched start, which answers in text: result, error with
 * a code and message, event, or not implemented. Each test gets a fresh start from start(). Every
 * verification code used here can be worked out in advance. Each phone number signs in with its
 * own last four digits. The email code is derived from the address's hash code, so the tests pass
 * the right code without reading it from a reply.
 */
package com.bytedance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Dart side's account channel on MainActivity's engine (BDAccountPlugin). */
@RunWith(RobolectricTestRunner.class)
public class AccountMethodChannelTest {
    private AppStart dart;

    @Before
    public void start() throws Exception {
        dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
    }

    /**
     * Prefixes the account method channel; for example, call("getLoginStatus", "{}") sends the
     * channel name, then getLoginStatus {}.
     */
    private String call(String method, String arguments) {
        return dart.handle("plugins.bytedance.io/account_method " + method + " " + arguments);
    }

    /** Phone and SMS code: a wrong code is refused, the sent one signs in and the session is pushed. */
    @Test
    public void smsCodeLoginSignsInAndPushesTheSession() {
        // Subscribing to the event channel first answers with an event of type 0.
        assertTrue(dart.handle("plugins.bytedance.io/account_event listen").contains("\"type\":0"));
        assertTrue(call("sendSMSCode", "{\"mobile\":\"13800001234\"}").startsWith("result "));
        // 0000 is not 1234, the last four digits of 13800001234, so error 2 is returned.
        assertTrue(call("loginWithPhoneAndSMSCode", "{\"mobile\":\"13800001234\",\"code\":\"0000\"}")
                .startsWith("error 2 wrong verification code"));
        // The matching code signs in; the reply carries a type 1 event with the mobile and newUser
        // true for a first sign-in.
        String login = call("loginWithPhoneAndSMSCode", "{\"mobile\":\"13800001234\",\"code\":\"1234\"}");
        assertTrue(login, login.contains("\"type\":1") && login.contains("\"mobile\":\"13800001234\"")
                && login.contains("\"newUser\":true"));
        assertEquals("result true\n", call("getLoginStatus", "{}"));
        // Logout answers with a push on the event channel, after which the status is false.
        assertTrue(call("logout", "{}").startsWith("event plugins.bytedance.io/account_event"));
        assertEquals("result false\n", call("getLoginStatus", "{}"));
    }

    /** Email: a code is sent, registration needs it, the address then counts as registered and signs in with its password (not a new user). */
    @Test
    public void emailRegistrationNeedsTheSentCode() {
        // Left without its closing brace so that each call can append more fields before closing
        // it.
        String email = "{\"email\":\"ann@mail.test\",\"password\":\"secret1\",\"codeType\":1";
        assertTrue(call("emailSendCode", email + "}").startsWith("result "));
        String wrong = call("registerWithEmail", email + ",\"emailCode\":\"1111\"}");
        assertTrue(wrong, wrong.startsWith("error 2 wrong verification code"));
        // Expected code: a hash h gives |h| mod 10000, zero-padded to four digits, so a remainder
        // of 42 becomes "0042".
        String code = String.format("%04d", Math.abs("ann@mail.test".hashCode()) % 10000);
        // Registration with the right code returns a user named ann.
        assertTrue(call("registerWithEmail", email + ",\"emailCode\":\"" + code + "\"}").contains("\"name\":\"ann\""));
        assertTrue(call("checkEmailAvailable", email + "}").contains("\"registered\":true"));
        // A malformed address like "nobody" gets error 1, invalid email.
        assertTrue(call("checkEmailAvailable", "{\"email\":\"nobody\"}").startsWith("error 1 invalid email"));
        // Signing in with the email and its password; a wrong password gets the server's refusal.
        call("logout", "{}");
        // Logging out first makes this a fresh sign-in; the password wrong1 gets error 3.
        String login = call("loginWithEmail", "{\"email\":\"ann@mail.test\",\"password\":\"wrong1\"}");
        assertTrue(login, login.startsWith("error 3 wrong account or password"));
        String again = call("loginWithEmail", email + "}");
        // The right password signs in with newUser false, since registration already created the
        // account.
        assertTrue(again, again.contains("\"name\":\"ann\"") && again.contains("\"newUser\":false"));
        assertEquals("result true\n", call("getLoginStatus", "{}"));
    }

    /** Profile reads and edits of the signed-in user; signed out there is no user entity (-2). */
    @Test
    public void profileNeedsASignedInUser() {
        // Before any sign-in, getUserProfile fails with -2.
        assertTrue(call("getUserProfile", "{}").startsWith("error -2 result is not a instance of BDAccountUserEntity"));
        call("sendSMSCode", "{\"mobile\":\"13700007777\"}");
        // 7777 is the last four digits of 13700007777.
        call("loginWithPhoneAndSMSCode", "{\"mobile\":\"13700007777\",\"code\":\"7777\"}");
        assertTrue(call("modifyUserInfo", "{\"userinfoName\":\"Neo\"}").contains("\"name\":\"Neo\""));
        String profile = call("getUserProfile", "{}");
        assertTrue(profile, profile.contains("\"name\":\"Neo\"") && profile.contains("\"mobile\":\"13700007777\""));
        // getRemainUpdateTimes answers 2 for this field.
        assertEquals("result 2\n", call("getRemainUpdateTimes", "{\"field\":\"remain_update_times\"}"));
        // Only the prefix is fixed: a suggested nickname starts with the current name Neo and an
        // underscore.
        assertTrue(call("getRecommendNickName", "{}").startsWith("result \"Neo_"));
        // loginByFB has no handler, so it is answered "not implemented".
        assertEquals("not implemented\n", call("loginByFB", "{}"));
    }

    /** Moving to a new phone number needs a ticket from a code sent to the old one. */
    @Test
    public void phoneChangeNeedsATicketFromTheOldNumber() {
        call("sendSMSCode", "{\"mobile\":\"13500005555\"}");
        call("loginWithPhoneAndSMSCode", "{\"mobile\":\"13500005555\",\"code\":\"5555\"}");
        call("sendSMSCodeForNewPhone", "{\"mobile\":\"13500009999\"}");
        // A forged ticket is refused even with the right code for the new number.
        assertTrue(call("changePhoneNumber", "{\"mobile\":\"13500009999\",\"code\":\"9999\",\"ticket\":\"forged\"}")
                .startsWith("error 2 invalid ticket"));
        // A forged token for cancelCloseAccountAndLogin gets the same invalid-ticket error.
        assertTrue(call("cancelCloseAccountAndLogin", "{\"token\":\"forged\"}").startsWith("error 2 invalid ticket"));
        // sendSMSCode2 takes no mobile; checkCode is then given 5555, the signed-in number's last
        // four digits.
        call("sendSMSCode2", "{}");
        String ticket = call("checkCode", "{\"code\":\"5555\"}");
        // Cuts the ticket out of the reply by hand: 10 is the length of "ticket":" including the
        // opening quote, and the value ends at the next quote.
        ticket = ticket.substring(ticket.indexOf("\"ticket\":\"") + 10, ticket.indexOf('"', ticket.indexOf("\"ticket\":\"") + 10));
        call("sendSMSCodeForNewPhone", "{\"mobile\":\"13500009999\"}");
        // With the real ticket and code 9999, the user's mobile becomes the new number.
        assertTrue(call("changePhoneNumber", "{\"mobile\":\"13500009999\",\"code\":\"9999\",\"ticket\":\"" + ticket + "\"}")
                .contains("\"mobile\":\"13500009999\""));
    }
}
