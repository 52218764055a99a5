/*
 * Drives the app through AppStart in Robolectric to check which results ByteDataMiningService
 * sends back. The test grants location through the location channel and "allow", then builds the
 * service with a ResultReceiver in its intent. It sends one fix, destroys the service, then sends
 * a second fix. The receiver turns each result into a string, so the final list shows which
 * results arrived and in what order.
 */
package com.bytedance.location.sdk.module;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.solrolor.start.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ByteDataMiningServiceTest {
    /** Started by intent on the start's phone, once the user allowed location, the service reports that mining started (201), then each fix (202) until destroyed. */
    @Test
    public void passesOnPassiveFixesUntilDestroyed() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        start.handle("com.bytedance.bd_location/location_method requestPermission");
        start.handle("allow");
        Application app = RuntimeEnvironment.getApplication();
        BDLocationConfig.init(app);
        final List<String> received = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // A result with no bundle, or a bundle without "key_location", records only its
                // code. Code 201 is recorded this way.
                Location location = resultData == null ? null : (Location) resultData.getParcelable("key_location");
                // For example, code 202 with latitude 30.5 is recorded as "202 30.5", and code 201
                // with no location as "201".
                received.add(resultCode + (location == null ? "" : " " + location.getLatitude()));
            }
        };
        Intent intent = new Intent(app, ByteDataMiningService.class).putExtra("extra.RESULT_RECEIVER", receiver);
        // Calls create and then startCommand with flags 0 and start id 1, so the service reads the
        // receiver from the intent before any fix is sent.
        ServiceController<ByteDataMiningService> service = Robolectric.buildService(ByteDataMiningService.class, intent)
                .create().startCommand(0, 1);

        start.handle("location 30.5 120");
        service.destroy();
        // Sent after destroy, so the missing "202 31.5" in the list shows the service stopped
        // passing fixes on.
        start.handle("location 31.5 120");
        assertEquals("[201, 202 30.5]", received.toString());
    }
}
