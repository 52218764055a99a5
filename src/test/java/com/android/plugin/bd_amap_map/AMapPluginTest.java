/*
 * Exercises a map platform view from the Dart side. A create message on flutter/platform_views
 * answers with the requested view id. Later calls go to a channel named after the view type, with
 * the slash replaced by a dot and the id appended. The first test lays the map out at 400 by 300
 * and checks the camera, zoom, traffic setting, overlay updates and a rejected camera update. The
 * second checks that a map-type change on a view created with empty params is answered. Each test
 * launches its own start.
 */
package com.android.plugin.bd_amap_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AMapPluginTest {
    /** Dart creates a map view, then drives camera, overlays and settings on its channel. */
    @Test
    public void mapViewAnswersOverItsChannel() throws Exception {
        // The start: GeneratedPluginRegistrant adds the plugin to MainActivity's engine, attached to it.
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));

        // The reply echoes id 3, which then becomes part of the view's channel name.
        assertEquals("result 3\n", dart.handle("flutter/platform_views create {\"id\":3,\"viewType\":\"com.flutter.plugin/amp_maps\",\"width\":400,\"height\":300,"
                + "\"params\":{\"initialCameraPosition\":{\"target\":[39.9,116.4],\"zoom\":10.0,\"bearing\":0.0,\"tilt\":0.0},"
                + "\"options\":{\"trafficEnabled\":true}}}"));
        // View type com.flutter.plugin/amp_maps plus id 3 gives this name.
        String map = "com.flutter.plugin.amp_maps3";
        // Laid out at the size Dart gave it: the camera's target is the view's centre.
        assertEquals("result {\"x\":200,\"y\":150}\n", dart.handle(map + " map#getScreenCoordinate [39.9,116.4]"));
        // zoomTo sets zoom 12, which getZoomLevel then reads back as 12.0; the move itself answers
        // null.
        assertEquals("result null\n", dart.handle(map + " camera#move {\"cameraUpdate\":[\"zoomTo\",12.0]}"));
        assertEquals("result 12.0\n", dart.handle(map + " map#getZoomLevel"));
        // trafficEnabled true from the creation options is read back from the live map.
        assertEquals("result true\n", dart.handle(map + " map#isTrafficEnabled"));
        assertEquals("result null\n", dart.handle(map + " polylines#update {\"polylinesToAdd\":[{\"polylineId\":\"l1\","
                + "\"points\":[[39.9,116.4],[40.0,116.5]],\"color\":-65536,\"width\":4}]}"));
        // A polygon added and removed by the same id in one update is accepted; only the null
        // reply is checked, not what stays drawn.
        assertEquals("result null\n", dart.handle(map + " polygons#update {\"polygonsToAdd\":[{\"polygonId\":\"g1\","
                + "\"points\":[[39.9,116.4],[40.0,116.5],[39.8,116.6]]}],\"polygonIdsToRemove\":[\"g1\"]}"));
        assertEquals("result null\n", dart.handle(map + " circles#update {\"circlesToAdd\":[{\"circleId\":\"c1\","
                + "\"center\":[39.9,116.4],\"radius\":500.0}]}"));
        assertEquals("result null\n", dart.handle(map + " markers#update {\"markersToAdd\":[{\"markerId\":\"m1\","
                + "\"position\":[39.9,116.4],\"title\":\"here\"}]}"));
        // A marker that has just been added does not have its info window shown.
        assertEquals("result false\n", dart.handle(map + " markers#isInfoWindowShown {\"markerId\":\"m1\"}"));
        // An unknown camera update kind gives an error reply instead of a result.
        assertTrue(dart.handle(map + " camera#move {\"cameraUpdate\":[\"spin\"]}").startsWith("error"));
    }

    /** Changing the map's type is answered. */
    @Test
    public void changingTheMapTypeIsAnswered() throws Exception {
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        // Empty params leave every map option at its default.
        dart.handle("flutter/platform_views create {\"id\":3,\"viewType\":\"com.flutter.plugin/amp_maps\",\"width\":400,\"height\":300,\"params\":{}}");
        // mapType 2 is accepted and answered with null.
        assertEquals("result null\n", dart.handle("com.flutter.plugin.amp_maps3 map#changeType {\"mapType\":2}"));
    }
}
