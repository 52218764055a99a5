/*
 * Hosts a one-tap login screen that takes one of two operator paths, chosen by the "operator"
 * Intent extra ("CT" or, by default, "CU"). onCreate reads the screen orientation and the initial
 * privacy-checkbox state from the SDK UI config, then initContentView builds the view helper and
 * an auth helper; a real rotation rebuilds both through the same method. onClick routes view id
 * 1001 to closing and 1007 to a login attempt, which only starts when the checkbox is ticked and
 * fewer than three attempts have been made. User exits go through finishSelf, and onPause, once
 * finishing, calls into both helpers and releases the UI config by its creation time.
 */
package cn.jiguang.verifysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jiguang.verifysdk.api.VerifySDK;
import cn.jiguang.verifysdk.b.d_2;
import cn.jiguang.verifysdk.b.h_2;
import cn.jiguang.verifysdk.d.c_2;
import cn.jiguang.verifysdk.d.k_2;
import cn.jiguang.verifysdk.f.i_2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 处理页面都在这里
 */
public class CtLoginActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, a_2 {
    private static final String TAG = "CtLoginActivity";
    /**
     * Seeded from the config in onCreate, updated by onCheckedChanged, gates login in onClick, and
     * is carried into the rebuilt view after rotation.
     */
    private boolean checkBoxState;
    private String operatorString = null;
    /**
     * Picked by operatorString in initContentView and may be null, so every use checks for null
     * first.
     */
    private cn.jiguang.verifysdk.d.a_2 authHelperInstance;
    private int orientation;
    private k_2 uiHelper;
    /**
     * Login attempts so far; it is never reset, so the limit also holds across rotation rebuilds.
     */
    private AtomicInteger loginCnt = new AtomicInteger(0);
    public static final int MAX_LOGIN_CNT = 3;
    private k_2.b_2 operator;
    private String accessCode;
    private String appId;
    private String appSecret;
    /**
     * Defaults to true when the extra is absent; when true the activity finishes after any login
     * result, whatever its code.
     */
    private boolean autoFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.orientation = getResources().getConfiguration().orientation;
        checkBoxState = VerifySDK.getInstance().getCustomUIConfig(orientation).privacyState();
        initContentView(checkBoxState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is really leaving, not on an ordinary pause such as
        // going to the background.
        if (isFinishing()) {
            if (uiHelper != null) {
                uiHelper.b();
            }
            if (authHelperInstance != null) {
                authHelperInstance.d();
                authHelperInstance.c();
            }
            JVerifyUIConfig uiConfig = uiHelper == null ? null : uiHelper.a();
            // Falls back to 0 when there is no view helper or config, so releaseUIConfig is still
            // called.
            long createTime = uiConfig == null ? 0 : uiConfig.getCreateTime();
            VerifySDK.getInstance().releaseUIConfig(createTime);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishSelf();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.checkBoxState = isChecked;
    }

    /**
     * Shared exit for the close button, back key, close() and click events flagged to finish; each
     * passes 6002 to the auth helper before finishing.
     */
    private void finishSelf() {
        if (this.authHelperInstance != null) {
            this.authHelperInstance.a(6002);
        }
        finish();
    }

    private void initContentView(boolean checkboxState) {
        Intent intent = getIntent();
        String mobileNum = "";
        try {
            // Set before reading the Intent so a missing or unrecognised operator value takes the
            // CU path.
            this.operator = k_2.b_2.OPERATOR_CU;
            if (null != intent) {
                mobileNum = intent.getStringExtra("mobile");
                this.operatorString = intent.getStringExtra("operator");
                this.appId = intent.getStringExtra("appId");
                this.appSecret = intent.getStringExtra("appSecret");
                autoFinish = intent.getBooleanExtra("autoFinish", true);
                if ("CU".equals(this.operatorString)) {
                    this.operator = k_2.b_2.OPERATOR_CU;
                } else if ("CT".equals(this.operatorString)) {
                    this.accessCode = intent.getStringExtra("accessCode");
                    this.operator = k_2.b_2.OPERATOR_CT;
                }
            }
            // Receives the raw extra, which is null when the Intent lacks "operator".
            authHelperInstance = cn.jiguang.verifysdk.d.b_2.a(getApplicationContext(), operatorString);
            // The flag is true once three attempts are used, e.g. when the screen is rebuilt by
            // rotation after the third click.
            this.uiHelper = new k_2(this.operator, mobileNum, checkboxState, orientation, this.loginCnt.get() >= 3, this, this);
            uiHelper.a(new d_2() {
                @Override
                public void a(h_2 clickEvent) {
                    JVerifyUIClickCallback callback = clickEvent.d;
                    boolean finish = clickEvent.a;

                    if (callback != null) {
                        callback.onClicked(CtLoginActivity.this, clickEvent.c);
                    }

                    if (finish) {
                        finishSelf();
                    }
                }
            });
            // Continues only if the view helper's a(this) returns true or there is no auth helper;
            // otherwise the auth helper gets 6003 and the activity closes.
            if (this.uiHelper.a(this) || authHelperInstance == null) {
                if (authHelperInstance != null) {
                    authHelperInstance.a(this);
                }
                return;
            }
            authHelperInstance.a(6003);
            finish();
        } catch (Throwable t) {
            i_2.g(TAG, "init CtLoginActivity error:" + t);
            finish();
            return;
        }
    }

    @Override
    public void close() {
        finishSelf();
    }

    /**
     * Increments before comparing, so clicks one to three give counts 1 to 3 and pass, while the
     * fourth gives 4 and is ignored; failed attempts count too.
     */
    private boolean shouldPerforLoginClick() {
        return this.loginCnt.addAndGet(1) <= 3;
    }

    @Override
    public void onClick(View v) {
        // 1001 closes the page, 1007 is the login button
        int v_id = v.getId();
        if (v_id == 1001) {
            finishSelf();
        } else {
            if (v_id == 1007) {
                // An unticked box calls uiHelper.a instead, and the counter is not touched, so no
                // attempt is used.
                if (!this.checkBoxState) {
                    this.uiHelper.a(getApplicationContext());
                    return;
                } else if (shouldPerforLoginClick()) {
                    this.uiHelper.c();
                    c_2.a(8, "login button clicked.");
                    try {
                        if (this.operator == k_2.b_2.OPERATOR_CU) {
                            cn.jiguang.verifysdk.d.i_2 cuAuthHelper = cn.jiguang.verifysdk.d.i_2.a((Context) this);
                            cuAuthHelper.a(appId, appSecret, new VerifyListener() {
                                @Override
                                public void onResult(int code, String content, String operator) {
                                    uiHelper.e();
                                    // After the third attempt the count is 3, so 3 < 3 passes
                                    // false.
                                    uiHelper.a(loginCnt.get() < MAX_LOGIN_CNT);
                                    if (autoFinish) {
                                        CtLoginActivity.this.finish();
                                    }
                                }
                            });
                        } else if (this.operator == k_2.b_2.OPERATOR_CT) {
                            // May return null; the click then ends here even though the attempt
                            // was already counted.
                            cn.jiguang.verifysdk.d.h_2 ctAuthHelper = cn.jiguang.verifysdk.d.h_2.f();
                            if (ctAuthHelper != null) {
                                ctAuthHelper.a(this.accessCode, new VerifyListener() {
                                    @Override
                                    public void onResult(int code, String content, String operator) {
                                        uiHelper.a(loginCnt.get() < MAX_LOGIN_CNT);
                                        uiHelper.e();
                                        if (autoFinish) {
                                            CtLoginActivity.this.finish();
                                        }
                                    }
                                });
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Throwable t) {
                        i_2.g(TAG, "click login button error:" + t);
                        this.uiHelper.d();
                        return;
                    }
                } else {
                    return;
                }
            }
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        // Only an actual orientation change rebuilds the view, and it keeps the current checkbox
        // state rather than rereading the config.
        if (this.orientation != newOrientation) {
            this.orientation = newOrientation;
            initContentView(this.checkBoxState);
        }
    }
}
