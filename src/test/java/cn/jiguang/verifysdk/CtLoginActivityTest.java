package cn.jiguang.verifysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import cn.jiguang.verifysdk.api.VerifySDK;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The carrier login page: the terms must be accepted before the login button signs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtLoginActivityTest {
    private final List<String> results = new ArrayList<>();

    private CtLoginActivity open(String mobile) {
        VerifySDK.getInstance().setLoginListener((code, content, operator) -> results.add(code + " " + content));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CtLoginActivity.class)
                .putExtra("mobile", mobile).putExtra("operator", "CT").putExtra("accessCode", "ct.code");
        return Robolectric.buildActivity(CtLoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginNeedsTheTermsAccepted() {
        CtLoginActivity page = open("133****5678");
        page.findViewById(1007).performClick();
        assertEquals("Please agree to the terms first", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        LinearLayout root = (LinearLayout) page.findViewById(1007).getParent();
        ((CheckBox) root.getChildAt(3)).setChecked(true);
        page.findViewById(1007).performClick();
        assertTrue(page.isFinishing());
        assertEquals("[6000 ct.code]", results.toString());
    }

    @Test
    public void closingOrNoNumberEndsTheLogin() {
        open("133****5678").findViewById(1001).performClick();
        assertTrue(open("").isFinishing());
        assertEquals("[6002 login page closed, 6003 login page failed]", results.toString());
    }
}
