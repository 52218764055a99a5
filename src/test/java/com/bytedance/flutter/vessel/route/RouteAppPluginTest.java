package com.bytedance.flutter.vessel.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;
import com.bytedance.flutter.vessel.utils.RouteUtils;
import com.solrolor.activity.FlutterNormalActivity;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteAppPluginTest {
    /** Over tt_route_app Dart opens a Flutter route as a new page, hides the status bar of the start's page, then pops that page. */
    @Test
    public void routesActOnThePages() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        // The route opens as a page of its own, which the next calls act on.
        String opened = start.handle("tt_route_app openNativeRoute {\"openUrl\":\"sslocal://flutter?url=/detail\",\"extras\":{\"id\":\"7\"}}");
        assertTrue(opened, opened.startsWith("result null\n") && opened.contains("opened " + FlutterNormalActivity.class.getName()));
        Activity page = start.screens().get(start.screens().size() - 1);
        assertEquals("/detail", page.getIntent().getStringExtra("route"));

        assertEquals("result null\n", start.handle("tt_route_app shouldHideStatusBar {\"shouldHideStatusBar\":true}"));
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        String routeName = RouteUtils.getUniqueRouteName("/detail", page);
        String popped = start.handle("tt_route_app popFlutterView {\"routeName\":\"" + routeName + "\"}");
        assertTrue(popped, popped.startsWith("result null\n") && popped.contains("call tt_route_app lifecycle {\"route\":\"\\/detail_"));
        assertTrue(page.isFinishing());
    }
}
