// Stand-in for the socialbase permission library (outside SDK): asks the platform for runtime
// permissions through a headless fragment and reports the granted and denied ones.
package com.ss.android.socialbase.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.ss.android.socialbase.permission.callback.PermissionsResultCallback;

import java.util.ArrayList;
import java.util.List;

public final class PermissionsRequest {
    private static final String TAG = "socialbase.permission.request";

    private PermissionsRequest() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Told when the request's prompt shows, hides, or the request is reset. */
    public static class ListenerAdapter {
        public void onShow() {
        }

        public void onHide() {
        }

        public void onReset() {
        }
    }

    public static final class Builder {
        private final Activity activity;
        private Runnable rationale;
        private ListenerAdapter listener = new ListenerAdapter();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(Runnable rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setListener(ListenerAdapter listener) {
            this.listener = listener == null ? new ListenerAdapter() : listener;
            return this;
        }

        /** Grants at once what is held; otherwise runs the rationale and asks the platform. */
        public void request(boolean noCallBack, PermissionsResultCallback callback, String... permissions) {
            if (PermissionUtils.hasPermissions(activity, permissions)) {
                if (!noCallBack && callback != null) {
                    callback.onGranted(permissions);
                }
                return;
            }
            if (rationale != null) {
                rationale.run();
            }
            listener.onShow();
            RequestFragment fragment = new RequestFragment();
            fragment.listener = listener;
            fragment.callback = noCallBack ? null : callback;
            fragment.permissions = permissions;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            activity.getFragmentManager().executePendingTransactions();
        }
    }

    public static final class RequestFragment extends Fragment {
        ListenerAdapter listener;
        PermissionsResultCallback callback;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                (results.length > i && results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(names[i]);
            }
            if (listener != null) {
                listener.onHide();
            }
            if (callback != null) {
                if (denied.isEmpty()) {
                    callback.onGranted(granted.toArray(new String[0]));
                } else {
                    callback.onDenied(denied.toArray(new String[0]));
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
