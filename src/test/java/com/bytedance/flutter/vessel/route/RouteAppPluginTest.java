package com.bytedance.flutter.vessel.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;
import com.bytedance.flutter.vessel.bridge.VesselRegistrant;
import com.bytedance.flutter.vessel.utils.RouteUtils;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteAppPluginTest {
    /** Over tt_route_app Dart hides the status bar of the start's page, then pops that page. */
    @Test
    public void statusBarAndPopActOnThePage() throws Exception {
        VesselRegistrant.registerOnNewEngines();
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        Activity page = start.mainActivity();

        assertEquals("result null\n", start.handle("tt_route_app shouldHideStatusBar {\"shouldHideStatusBar\":true}"));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        String routeName = RouteUtils.getUniqueRouteName(null, page);
        assertEquals("result null\n", start.handle("tt_route_app popFlutterView {\"routeName\":\"" + routeName + "\"}"));
        assertTrue(page.isFinishing());
    }
}
