/*
 * Sets the platform's network state through Robolectric shadows and then asks tt_connectivity
 * about it as Dart would. For check it sets the active network info; for wifiName it sets the
 * Wi-Fi connection info. Each answer comes back as a printed "result" line holding a JSON string.
 */
package com.bytedance.flutter.plugin.connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityPluginTest {
    /** tt_connectivity reports the active network's kind and the bare Wi-Fi name. */
    @Test
    public void checkAndWifiNameOverTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected network of TYPE_WIFI makes check answer "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("result \"wifi\"\n", dart.handle("tt_connectivity check"));
        // With no active network at all, check answers "none" rather than failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("result \"none\"\n", dart.handle("tt_connectivity check"));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The info is changed on its shadow and then set back on the manager, so that
        // getConnectionInfo returns the SSID home.
        shadowOf(info).setSSID("home");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("result \"home\"\n", dart.handle("tt_connectivity wifiName"));
    }
}
