/*
 * Drives the login page through the app start's text commands under Robolectric. It opens the page
 * with a masked number and checks the number is shown. Tapping login before the terms are ticked
 * only shows a toast and leaves the page open. Once the terms check box is ticked, the same tap
 * finishes the page. Opening the page again with only an operator reports the page as already
 * finished.
 */
package cn.jiguang.verifysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import com.app.activity.tracking.ActivityTracker;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The carrier login page as the verify SDK opens it: the terms must be accepted before the login button signs in. */
@RunWith(RobolectricTestRunner.class)
public class CtLoginActivityTest {
    private static final String PAGE = "open cn.jiguang.verifysdk.CtLoginActivity ";

    @Test
    public void loginNeedsTheTermsAcceptedAndANumber() throws Exception {
        // The start's printed output is discarded; each assertion uses the text handle returns.
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        String shown = start.handle(PAGE + "{\"mobile\":\"133****5678\",\"operator\":\"CT\",\"accessCode\":\"ct.code\"}");
        assertTrue(shown, shown.contains("text 133****5678"));
        Activity page = ActivityTracker.current();
        start.handle("tap One-click login");
        // The toast text shows that the tap was refused, and the next assertion shows the page
        // stayed open.
        assertEquals("Please agree to the terms first", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        ((CheckBox) ((ViewGroup) page.findViewById(1007).getParent()).getChildAt(3)).setChecked(true);
        // The check box ticked above is the fourth child of the parent of view 1007; with it
        // ticked, the same tap now finishes the page.
        start.handle("tap One-click login");
        assertTrue(page.isFinishing());
        // Without a mobile number the page finishes on opening, which the command's output reports
        // as "(finished)".
        shown = start.handle(PAGE + "{\"operator\":\"CT\"}");
        assertTrue(shown, shown.contains("opened cn.jiguang.verifysdk.CtLoginActivity (finished)\n"));
    }
}
