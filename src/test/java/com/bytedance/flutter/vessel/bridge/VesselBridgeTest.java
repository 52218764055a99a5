package com.bytedance.flutter.vessel.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;
import com.bytedance.flutter.vessel.R;
import com.bytedance.flutter.vessel.VesselManager;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VesselBridgeTest {
    /** Over bd_vessel Dart calls the ErrorTrace module, registered at Vessel's init; the page shows the error dialog. */
    @Test
    public void errorTraceShowsTheErrorOnThePage() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        // initVessel registers the global modules on its IO pool.
        VesselManager.getInstance().ensureVesselInitCompleted();

        start.handle("bd_vessel ErrorTrace.showExceptionDialog {\"title\":\"Crash\",\"log\":\"at main\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Crash", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("at main", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
}
