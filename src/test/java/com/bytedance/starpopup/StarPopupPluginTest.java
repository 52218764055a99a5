package com.bytedance.starpopup;

import static org.junit.Assert.assertEquals;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarPopupPluginTest {
    /** showStarPopup with the app's own dialog: MainActivity hears the praise event and asks Dart to show it. */
    @Test
    public void showStarPopupAsksDartForTheAppsDialog() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        assertEquals("call bd_app_store_star showCustomDialog null\nresult null\n",
                start.handle("bd_app_store_star showStarPopup {\"trigger\":\"feed\",\"isDefaultDialog\":false}"));
        assertEquals("result null\n", start.handle("bd_app_store_star popupAction {\"action\":\"close\"}"));
    }

    /** Both calls sent by Dart without arguments do nothing, and Dart's calls still complete. */
    @Test
    public void callsWithoutArgumentsAnswerNull() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        assertEquals("result null\n", start.handle("bd_app_store_star popupAction null"));
        assertEquals("result null\n", start.handle("bd_app_store_star showStarPopup null"));
    }
}
