/*
 * Outcome object handed to AuthCallback.onFailure; each constructor sets only the fields it takes
 * and leaves the rest at their defaults, such as null extras.
 */
package com.bytedance.sdk.account.api;

import android.os.Bundle;

public class AuthResult {
    public String code;
    public String message;
    public boolean cancelled;
    public String source = "";
    public String detail;
    public Bundle extras;

    public AuthResult() {
    }

    public AuthResult(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public AuthResult(int code, String message) {
        // The int is stored as decimal text, so -2 becomes "-2" and comparisons must use strings.
        this.code = String.valueOf(code);
        this.message = message;
    }

    public AuthResult(int code, String message, String detail) {
        this.code = String.valueOf(code);
        this.message = message;
        this.detail = detail;
    }
}
