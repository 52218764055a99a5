package com.bytedance.flutter.vessel.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import com.bytedance.flutter.vessel.utils.RouteUtils;
import com.solrolor.activity.FlutterNormalActivity;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RouteAppPluginTest {
    /** Over tt_route_app Dart opens a Flutter route as a new page, hides the status bar of the start's page, then pops that page. */
    @Test
    public void routesActOnThePages() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        Activity page = start.mainActivity();

        assertEquals("result null\n", start.handle("tt_route_app openNativeRoute {\"openUrl\":\"sslocal://flutter?url=/detail\",\"extras\":{\"id\":\"7\"}}"));
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(FlutterNormalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/detail", opened.getStringExtra("route"));

        assertEquals("result null\n", start.handle("tt_route_app shouldHideStatusBar {\"shouldHideStatusBar\":true}"));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        String routeName = RouteUtils.getUniqueRouteName(null, page);
        assertEquals("result null\n", start.handle("tt_route_app popFlutterView {\"routeName\":\"" + routeName + "\"}"));
        assertTrue(page.isFinishing());
    }
}
