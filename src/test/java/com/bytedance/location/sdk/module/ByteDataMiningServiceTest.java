package com.bytedance.location.sdk.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.bytedance.bdlocation.client.BDLocationConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ByteDataMiningServiceTest {
    /** Started by intent, the service reports that mining started (201), then each fix (202) until destroyed. */
    @Test
    public void passesOnPassiveFixesUntilDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        BDLocationConfig.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<String> received = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Location location = resultData == null ? null : (Location) resultData.getParcelable("key_location");
                received.add(resultCode + (location == null ? "" : " " + location.getLatitude()));
            }
        };
        Intent intent = new Intent(app, ByteDataMiningService.class).putExtra("extra.RESULT_RECEIVER", receiver);
        ServiceController<ByteDataMiningService> service = Robolectric.buildService(ByteDataMiningService.class, intent)
                .create().startCommand(0, 1);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[201, 202 30.5]", received.toString());
    }
}
