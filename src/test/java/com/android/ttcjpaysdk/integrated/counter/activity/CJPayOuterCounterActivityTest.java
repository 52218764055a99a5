package com.android.ttcjpaysdk.integrated.counter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog;
import com.android.ttcjpaysdk.ttcjpayapi.CJOuterPayCallback.TTCJOuterPayResult;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The outer counter fetches the counter by the token in tt_cj_pay_data_from_dy, then opens the pay desk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CJPayOuterCounterActivityTest {
    private final List<TTCJOuterPayResult> results = new ArrayList<>();

    private ActivityController<CJPayOuterCounterActivity> open(String uri) {
        CJPayCallBackCenter.getInstance().setOuterPayCallback(results::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJPayOuterCounterActivity.class)
                .putExtra("tt_cj_pay_data_from_dy", Uri.parse(uri));
        ActivityController<CJPayOuterCounterActivity> outer = Robolectric.buildActivity(CJPayOuterCounterActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return outer;
    }

    @Test
    public void tokenOpensThePayDeskAndMissingTokenIsAParamsError() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CJPayOuterCounterActivity> outer = open("sslocal://cjpay/outer?token=tk1");
        Intent desk = shadowOf(app).getNextStartedActivity();
        assertEquals(CJPayCounterActivity.class.getName(), desk.getComponent().getClassName());
        assertTrue(desk.getBooleanExtra("param_checkout_counter_enter_from_dy_outer", false));
        ActivityController<CJPayCounterActivity> counter = Robolectric.buildActivity(CJPayCounterActivity.class, desk).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tk1", counter.get().getRequestParams().get("token"));
        counter.get().finish();
        counter.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(outer.get().isFinishing());

        outer = open("sslocal://cjpay/outer?from=app");
        CJPayCommonDialog dialog = (CJPayCommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("token invalid", ((TextView) dialog.getTitleView()).getText().toString());
        dialog.getSingleButton().performClick();
        assertTrue(outer.get().isFinishing());
        assertEquals(List.of(TTCJOuterPayResult.CJ_PAY_PROCESS_FINISH, TTCJOuterPayResult.CJ_PAY_PARAMS_ERROR), results);
    }
}
