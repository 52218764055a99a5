package com.android.ttcjpaysdk.integrated.counter.outerpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.ui.dialog.CJPayCommonDialog;
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity;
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
import pay.sdk.common.base.CallBackCenter;

/** Payments handed over by a browser or another app: the result JSON the caller gets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OuterPayCounterActivitiesTest {
    private final List<String> codes = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, String uri) {
        CallBackCenter.Companion.getInstance().setOuterPayCallback(result -> codes.add(result.replaceAll(".*\"code\":\"(\\w*)\".*", "$1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("tt_cj_pay_data_from_dy", Uri.parse(uri));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void browserPaysOnceMarkedPaidAndAnOldAppVersionIsRefused() {
        open(CJBrowserCounterActivity.class, "sslocal://cjpay/browser?token=tk2&nickName=Ann");
        Intent deskIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CJPayCounterActivity> desk = Robolectric.buildActivity(CJPayCounterActivity.class, deskIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CJPayNetworkClient.markPaid(desk.get().getTradeNo());
        desk.get().findViewById(com.android.ttcjpaysdk.integrated.counter.R.id.cj_pay_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.android.ttcjpaysdk.base.ui.R.id.cj_pay_one_step_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        desk.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        open(CJDyPayCounterActivity.class, "sslocal://cjpay/dy?payInfo=" + Uri.encode("{\"version\":\"2\",\"token\":\"tk3\"}"));
        ((CJPayCommonDialog) ShadowDialog.getLatestDialog()).getSingleButton().performClick();

        assertEquals(List.of("0", "5"), codes);
    }
}
