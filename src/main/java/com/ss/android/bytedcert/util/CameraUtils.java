/*
 * Checks whether the camera can be used, in two ways. canOpenCamera opens a camera through the
 * CertManager camera provider and reads its permission state. hasCameraPermission only asks the
 * runtime permission check. Every method first passes its arguments and its own method id to
 * PatchProxy, returns the proxy result when isSupported is true, and otherwise runs its own body.
 */
package com.ss.android.bytedcert.util;

import android.content.Context;
import android.hardware.Camera;

import androidx.core.app.ActivityCompat;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.bytedcert.manager.CertManager;

import java.lang.reflect.Field;

/**
 * 相机工具类,包含了相机权限判断等
 */
public class CameraUtils {
    /**
     * The one piece of state every method here shares, handed to each PatchProxy.proxy call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Wall-clock time in milliseconds unless the proxy supplies a value; the cast expects that
     * value to be a Long.
     */
    public static long getCurrentTimeMillis() {
        Object[] objects = {};
        ChangeQuickRedirect changeQuickRedirect = CameraUtils.changeQuickRedirect;
        int methodId = 47131;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return System.currentTimeMillis();
    }

    public static boolean canOpenCamera() {
        Object[] objects = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = CameraUtils.changeQuickRedirect;
        int methodId = 47130;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Starts true, so a camera that opens and accepts its parameters but has no mHasPermission
        // field counts as usable.
        boolean hasPermission = true;
        Camera camera = null;
        try {
            camera = CertManager.getInstance().getCameraProvider().openCamera();
            // Writing the parameters back is a probe: a camera that opened but rejects
            // configuration throws into the outer catch, giving false.
            camera.setParameters(camera.getParameters());
            // Read the hidden mHasPermission flag when the camera class has one
            try {
                Class<?> cameraClass = camera.getClass();
                String[] fieldNames = {"mHasPermission"};
                // When the field is absent getDeclaredField throws NoSuchFieldException, which the
                // inner catch swallows, leaving hasPermission unchanged.
                Field declaredField = cameraClass.getDeclaredField(fieldNames[0]);
                if (declaredField != null) {
                    declaredField.setAccessible(true);
                    Object value = declaredField.get(camera);
                    hasPermission = ((Boolean) value).booleanValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any Exception while opening or probing gives false; a null camera from the provider
            // fails at setParameters and lands here as well.
            e.printStackTrace();
            hasPermission = false;
        } catch (Throwable throwable) {
            // Errors that are not Exceptions still release an opened camera before being rethrown.
            if (camera != null) {
                CertManager.getInstance().getCameraProvider().releaseCamera(camera);
            }
            throw throwable;
        }
        // Releases the camera on the normal path and after a caught Exception; camera stays null
        // only if openCamera threw or returned null.
        if (camera != null) {
            CertManager.getInstance().getCameraProvider().releaseCamera(camera);
        }
        return hasPermission;
    }

    public static boolean hasCameraPermission(Context context) {
        Object[] objects = {context};
        ChangeQuickRedirect changeQuickRedirect = CameraUtils.changeQuickRedirect;
        int methodId = 47132;
        PatchProxyResult proxy = PatchProxy.proxy(objects, null, changeQuickRedirect, true, methodId);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result gives false; unlike
        // canOpenCamera, no camera is opened.
        boolean granted = ActivityCompat.checkSelfPermission(context, "android.permission.CAMERA") == 0;
        return granted;
    }

}
