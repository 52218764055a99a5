// Stand-in for the JVerify SDK's login-page builder cn.jiguang.verifysdk.d.k_2 (outside code, not served): the
// masked number, the carrier, the privacy box, the login button (id 1007) and a close button (id 1001).
package cn.jiguang.verifysdk.d;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.VerifySDK;
import cn.jiguang.verifysdk.b.d_2;

public class k_2 {
    public enum b_2 { OPERATOR_CU, OPERATOR_CT }

    private final b_2 operator;
    private final String mobile;
    private final boolean checked;
    private final int orientation;
    private final boolean loginDisabled;
    private final View.OnClickListener clicks;
    private final CompoundButton.OnCheckedChangeListener checks;
    private d_2 customClicks;
    private Button login;

    public k_2(b_2 operator, String mobile, boolean checked, int orientation, boolean loginDisabled,
               View.OnClickListener clicks, CompoundButton.OnCheckedChangeListener checks) {
        this.operator = operator;
        this.mobile = mobile;
        this.checked = checked;
        this.orientation = orientation;
        this.loginDisabled = loginDisabled;
        this.clicks = clicks;
        this.checks = checks;
    }

    /** Listener for clicks on custom views; none are added here. */
    public void a(d_2 listener) {
        customClicks = listener;
    }

    /** Builds the page; false when there is no number to show. */
    public boolean a(Activity page) {
        if (mobile == null || mobile.isEmpty()) {
            return false;
        }
        LinearLayout root = new LinearLayout(page);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(page);
        close.setId(1001);
        close.setText("×");
        close.setOnClickListener(clicks);
        root.addView(close);
        TextView number = new TextView(page);
        number.setText(mobile);
        root.addView(number);
        TextView carrier = new TextView(page);
        carrier.setText(operator == b_2.OPERATOR_CT ? "China Telecom authentication" : "China Unicom authentication");
        root.addView(carrier);
        CheckBox privacy = new CheckBox(page);
        privacy.setText("I agree to the carrier's terms of service");
        privacy.setChecked(checked);
        privacy.setOnCheckedChangeListener(checks);
        root.addView(privacy);
        login = new Button(page);
        login.setId(1007);
        login.setText("One-click login");
        login.setEnabled(!loginDisabled);
        login.setOnClickListener(clicks);
        root.addView(login);
        page.setContentView(root);
        return true;
    }

    public JVerifyUIConfig a() {
        return VerifySDK.getInstance().getCustomUIConfig(orientation);
    }

    /** Asks to accept the terms first. */
    public void a(Context context) {
        Toast.makeText(context, "Please agree to the terms first", Toast.LENGTH_SHORT).show();
    }

    public void a(boolean loginEnabled) {
        if (login != null) {
            login.setEnabled(loginEnabled);
        }
    }

    public void b() {
        customClicks = null;
        login = null;
    }

    /** Shows the login in progress. */
    public void c() {
        a(false);
    }

    /** The login failed to start. */
    public void d() {
        a(true);
    }

    /** The login finished. */
    public void e() {
        if (login != null) {
            login.setText("One-click login");
        }
    }
}
