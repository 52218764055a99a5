/*
 * Twice-verify dependency for BdTuring. It returns the string given at construction as its token,
 * along with a fixed authentication path. Its start, activity, success and failure hooks do
 * nothing.
 */
package com.quatetix.aurora_account.login;

import android.app.Activity;
import android.app.AlertDialog;

import com.bytedance.bdturing.twiceverify.TwiceVerifyDepend;

import java.util.HashMap;

public class VerifyCallback implements TwiceVerifyDepend {

    private String token;

    /**
     * Package-private, so only this package creates it; AccountTuringLogin passes its scene string
     * here.
     */
    VerifyCallback(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getAuthPath() {
        return "/verifycenter/authentication";
    }

    @Override
    public void onVerifyStart() {

    }

    @Override
    public void onVerifyActivity(Activity activity, String s) {

    }

    @Override
    public void onVerifySuccess(HashMap<String, String> hashMap, TwiceVerifyDepend.Callback result) {

    }

    @Override
    public void onVerifyFailure(HashMap<String, String> hashMap, TwiceVerifyDepend.Callback result) {

    }

    private AlertDialog dialog = null;
}
