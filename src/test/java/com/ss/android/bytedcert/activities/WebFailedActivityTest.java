package com.ss.android.bytedcert.activities;

import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The failure screen, opened by intent as the manifest declares it, shows the extras it is given. */
@RunWith(RobolectricTestRunner.class)
public class WebFailedActivityTest {
    @Test
    public void showsTitleAndMessageExtras() throws Exception {
        String shown = AppStart.launch(new PrintStream(new ByteArrayOutputStream())).handle("open " + WebFailedActivity.class.getName()
                + " {\"extra_title\":\"Verification failed\",\"extra_message\":\"Network error, try again\"}");
        assertTrue(shown, shown.contains("text Verification failed\ntext Network error, try again\n"));
    }
}
