package com.ss.android.bytedcert.activities;

import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The failure screen, opened by intent after the start as the manifest declares it, shows the extras it is given. */
@RunWith(RobolectricTestRunner.class)
public class WebFailedActivityTest {
    @Test
    public void showsTitleAndMessageExtras() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        String shown = start.handle("open com.ss.android.bytedcert.activities.WebFailedActivity "
                + "{\"extra_title\":\"Verification failed\",\"extra_message\":\"Network error, try again\"}");
        assertTrue(shown, shown.contains("opened com.ss.android.bytedcert.activities.WebFailedActivity\n"));
        assertTrue(shown, shown.contains("text Verification failed\n") && shown.contains("text Network error, try again\n"));
    }
}
