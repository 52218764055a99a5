// Stand-in for the socialbase permission library (outside SDK): the result callback of a request.
package com.ss.android.socialbase.permission.callback;

public interface PermissionsResultCallback {
    void onGranted(String... permissions);

    void onDenied(String... permissions);
}
