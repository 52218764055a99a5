package com.solrolor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Range;
import android.util.Size;
import android.view.WindowManager;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * The phone the start plays, with what every phone has (Robolectric's has none of it): storage
 * with room (64 GB, half free) for the external storage and the data directory, a back camera
 * (the old Camera API and camera2), a microphone, picture-in-picture, a China Telecom SIM with its
 * line number, and GPS and network location providers, switched on. Its GPS gets a fix from the start's line
 * `location <latitude> <longitude>`. Runtime permissions stay the user's: `allow` grants them. Its task list
 * (getAppTasks) holds the app's task as the start's screens stand. The app's own services bind as on a phone.
 * Its display shows frames at its refresh rate (60 Hz) as the start's clock reaches them (AppStart: real time), whatever the program asks.
 */
final class Phone {
    private static final String LINE_NUMBER = "13312345678";
    private static final int BLOCKS = (int) (64L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
    /** The GPS's fixes each second, on the main looper, once a `location` line placed the phone. */
    private static Handler GPS;
    private static Location position;

    private Phone() {
    }

    static void setUp(Application app) {
        // Robolectric's own mode for this: a service of the app's that is bound is created from the intent (once, kept while
        // bound) and its onBind's binder goes to onServiceConnected; its last client unbinding, it gets onUnbind and onDestroy.
        System.setProperty("robolectric.bindRealServices", "true");
        // Robolectric's vsync, unpaused, moves the clock a frame on at each frame asked: paused, a frame comes once the clock
        // (moved only by real time) reaches the next vsync, the display's refresh period after it was asked for.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(Math.round(1000 / app.getSystemService(WindowManager.class).getDefaultDisplay().getRefreshRate())));
        GPS = new Handler(Looper.getMainLooper());
        position = null;
        for (File partition : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory(), app.getDataDir()}) {
            ShadowStatFs.registerStats(partition, BLOCKS, BLOCKS / 2, BLOCKS / 2);
        }

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera2 = shadowOf(characteristics);
        camera2.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        camera2.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        camera2.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        camera2.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30), new Range<>(30, 30)});
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : new Size[]{new Size(1920, 1080), new Size(1280, 720), new Size(640, 480)}) {
            sizes.addOutputSize(ImageFormat.PRIVATE, size).addOutputSize(ImageFormat.YUV_420_888, size);
        }
        camera2.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);

        // The microphone hears a quiet room: silence, as fast as a microphone gives it at the recording's rate (16-bit samples).
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (2L * record.getSampleRate() * record.getChannelCount()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                Arrays.fill(audio, offset, offset + size, (byte) 0);
                return size;
            }
        });

        for (String feature : new String[]{PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_ANY,
                PackageManager.FEATURE_PICTURE_IN_PICTURE, PackageManager.FEATURE_TELEPHONY, PackageManager.FEATURE_MICROPHONE,
                PackageManager.FEATURE_LOCATION, PackageManager.FEATURE_LOCATION_GPS, PackageManager.FEATURE_LOCATION_NETWORK}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }

        ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46003");
        sim.setSimOperatorName("中国电信");
        sim.setNetworkOperator("46003");
        sim.setNetworkOperatorName("中国电信");
        sim.setSimCountryIso("cn");
        sim.setLine1Number(LINE_NUMBER);

        // Location and its GPS are on (Robolectric's default); the network provider too.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The app's one task: the screens the start shows (bottom first) that are the app's own, another app's screen aside. */
    static void tasks(List<Activity> screens) {
        screens.removeIf(screen -> screen.getClass() == Activity.class);
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (screens.isEmpty()) {
            shadowOf(manager).setAppTasks(List.of());
            return;
        }
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.taskId = screens.get(0).getTaskId();
        task.baseActivity = new ComponentName(app, screens.get(0).getClass());
        task.baseIntent = new Intent().setComponent(task.baseActivity);
        task.topActivity = new ComponentName(app, screens.get(screens.size() - 1).getClass());
        task.numActivities = screens.size();
        ActivityManager.AppTask appTask = ShadowAppTask.newInstance();
        shadowOf(appTask).setTaskInfo(task);
        shadowOf(manager).setAppTasks(List.of(appTask));
    }

    /**
     * The line `location <latitude> <longitude>`: the phone is there. Its GPS reports the fix now
     * and each second after, as a GPS does, so a locator listening later gets it too; prints nothing.
     */
    static String locate(String args) {
        String[] parts = args.trim().split("\\s+");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        try {
            fix.setLatitude(Double.parseDouble(parts[0]));
            fix.setLongitude(Double.parseDouble(parts[1]));
        } catch (RuntimeException e) {
            return "failed location <latitude> <longitude>\n";
        }
        fix.setAccuracy(5);
        position = fix;
        GPS.removeCallbacksAndMessages(null);
        report();
        return "";
    }

    private static void report() {
        Location fix = new Location(position);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        GPS.postDelayed(Phone::report, 1000);
    }
}
