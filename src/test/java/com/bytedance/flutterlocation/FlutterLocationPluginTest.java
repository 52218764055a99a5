/*
 * Drives the bd_location method and event channels as Dart would, with AppStart lines that act for
 * the user and the device. The line "allow" grants a pending permission request, "location lat
 * lng" gives the GPS a fix, and "back" leaves the current screen. setUp clears the SDK's static
 * init flag and last fix by reflection and launches a new AppStart, so each test starts with no
 * init and no cached fix. The tests cover getLocation served from the cache within cacheTime, an
 * event stream that stops on cancel, the permission request through the proxy screen, failures
 * without permission or location service, and the settings screen shown when
 * need_check_location_service is 1.
 */
package com.bytedance.flutterlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.os.Looper;

import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.init.BDLocationAgent;
import com.bytedance.location.sdk.module.ProxyPermissionActivity;
import com.bytedance.location.sdk.module.ProxySettingsActivity;

import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlutterLocationPluginTest {
    /**
     * The channel name plus a space; each call appends a method name and its JSON arguments.
     */
    private static final String METHOD = "com.bytedance.bd_location/location_method ";
    /**
     * Both ONCE and CACHED ask for one fix with a 5000 timeout and differ only in cacheTime: 0
     * here and 60000 in CACHED. The first test relies on CACHED to get the earlier fix back.
     */
    private static final String ONCE = "{\"interval\":\"0\",\"timeout\":\"5000\",\"cacheTime\":\"0\"}";
    private static final String CACHED = "{\"interval\":\"0\",\"timeout\":\"5000\",\"cacheTime\":\"60000\"}";

    /**
     * Shared by the AppStart made in setUp and by the assertions, which read every printed line
     * from it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private LocationManager locationManager;
    private AppStart dart;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its init flag and last fix in statics, which Robolectric carries from test
        // to test.
        reset(BDLocationAgent.class, "sInit", false);
        reset(BDLocationClient.class, "sLastLocation", null);
        locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        dart = AppStart.launch(new PrintStream(out, true));
    }

    /**
     * Sets a static field by reflection; setAccessible lets it reach private fields.
     */
    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, value);
    }

    /**
     * Passes need_check_location_service, 0 or 1, inside settingsMap.locationsdk, and returns the
     * printed result line.
     */
    private String initialize(int needCheckLocationService) {
        return dart.handle(METHOD + "initialize {\"baseURL\":\"http://localhost\",\"appID\":\"1\",\"deviceID\":\"d\","
                + "\"settingsMap\":{\"locationsdk\":{\"need_check_location_service\":" + needCheckLocationService + "}}}");
    }

    /** The user allows location when bd_location asks: its proxy screen, then the system's dialog (the start's `allow`). */
    private void allowLocation() {
        dart.handle(METHOD + "requestPermission");
        // Answers the system permission dialog that the proxy screen raised.
        dart.handle("allow");
    }

    /** The start's line: the phone's GPS gets that fix. */
    private void simulate(double lat, double lng) {
        dart.handle("location " + lat + " " + lng);
    }

    @Test
    public void getLocationAnswersWithTheDeviceFixAndThenFromTheCache() {
        allowLocation();
        assertEquals("result true\n", initialize(0));
        // The phone's GPS fix (WGS-84) in China answers moved to GCJ-02, as AMap reports it.
        simulate(39.9, 116.4);
        // The first getLocation takes the fix just given, and its answer carries moved
        // coordinates, which are compared as string prefixes.
        String located = dart.handle(METHOD + "getLocation " + CACHED);
        assertTrue(located, located.startsWith("result {") && located.contains("\"latitude\":\"39.9014035")
                && located.contains("\"longitude\":\"116.4062427"));

        // The last fix answers while it is younger than cacheTime, even after the device moved.
        simulate(40.0, 116.4);
        // The fix at 40.0 is ignored because the earlier fix is still within the 60000 ms
        // cacheTime.
        String cached = dart.handle(METHOD + "getLocation " + CACHED);
        assertTrue(cached, cached.contains("\"latitude\":\"39.9014035"));
    }

    @Test
    public void locationEventsStreamUntilCancelled() {
        allowLocation();
        initialize(0);
        // Listens under uuid u1, and cancel names the same uuid.
        dart.handle("com.bytedance.bd_location/location_event listen {\"uuid\":\"u1\",\"interval\":\"1000\",\"cacheTime\":\"0\"}");
        simulate(40.0, -3.7);
        assertTrue(out.toString(), out.toString().contains("event com.bytedance.bd_location/location_event {"));
        assertTrue(out.toString().contains("\"latitude\":\"40.0\""));
        dart.handle("com.bytedance.bd_location/location_event cancel {\"uuid\":\"u1\"}");
        // The output size before the next fix; an unchanged size afterwards shows nothing was
        // printed after cancel.
        int before = out.size();
        simulate(41.0, -3.7);
        assertEquals(before, out.size());
    }

    @Test
    public void permissionIsReportedAndAskedThroughTheProxyScreen() {
        // Before any grant, currentPermission answers 2; after the grant it answers 1.
        assertEquals("result 2\n", dart.handle(METHOD + "currentPermission"));
        // The start opens the proxy screen, which asks the system; the user allows.
        String asked = dart.handle(METHOD + "requestPermission");
        assertTrue(asked, asked.contains("opened " + ProxyPermissionActivity.class.getName()
                + "\npermission android.permission.ACCESS_FINE_LOCATION android.permission.ACCESS_COARSE_LOCATION\n"));
        // The request's result is printed when the dialog is answered, so it arrives in the output
        // of allow.
        assertTrue(out.toString(), dart.handle("allow").contains("result 1\n"));
        // By then the proxy screen has finished and is no longer among the screens.
        assertFalse(dart.screens().stream().anyMatch(screen -> screen instanceof ProxyPermissionActivity));

        // Once granted, no screen is shown.
        assertEquals("result 1\n", dart.handle(METHOD + "requestPermission"));
        assertEquals("result 1\n", dart.handle(METHOD + "currentPermission"));
    }

    @Test
    public void getLocationFailsWithoutPermissionOrLocationService() {
        initialize(0);
        String denied = dart.handle(METHOD + "getLocation " + ONCE);
        // Without permission the error carries code=22.
        assertTrue(denied, denied.startsWith("error LOCATION_FAILED") && denied.contains("code=22"));

        allowLocation();
        // Location is turned off after permission is granted, so only the service is missing.
        shadowOf(locationManager).setLocationEnabled(false);
        String off = dart.handle(METHOD + "getLocation " + ONCE);
        // The comma after code=1 keeps a longer code such as 12 from matching.
        assertTrue(off, off.startsWith("error LOCATION_FAILED") && off.contains("code=1,"));
    }

    @Test
    public void locationOffOpensTheSettingsScreenFirstWhenTheSettingsSaySo() {
        allowLocation();
        shadowOf(locationManager).setLocationEnabled(false);
        // Initialized after location is turned off, with need_check_location_service 1.
        initialize(1);
        // The start opens the proxy screen, which opens the system's location settings.
        String opened = dart.handle(METHOD + "getLocation " + ONCE);
        assertTrue(opened, opened.contains("opened " + ProxySettingsActivity.class.getName()
                + "\nstarted #Intent;action=android.settings.LOCATION_SOURCE_SETTINGS;end\n"));
        // Turning location back on and going back resumes the pending request, which then answers
        // with the fix given next.
        shadowOf(locationManager).setLocationEnabled(true);
        dart.handle("back");
        simulate(1.29, 103.85);
        // The answer is printed after back and the fix, so the whole output is searched for it.
        assertTrue(out.toString(), out.toString().contains("\"latitude\":\"1.29\""));
    }
}
