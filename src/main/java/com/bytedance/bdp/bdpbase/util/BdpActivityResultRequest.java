package com.bytedance.bdp.bdpbase.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * Starts an activity for a result from any activity and hands the result to a callback: a
 * headless fragment added to the activity starts the intent and receives onActivityResult.
 */
@SuppressWarnings("deprecation")
public class BdpActivityResultRequest {
    private static final String TAG = "BdpActivityResultRequest";
    private static final int DEFAULT_REQUEST_CODE = 0x1bd;

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final Activity activity;

    public BdpActivityResultRequest(Activity activity) {
        this.activity = activity;
    }

    public void startForResult(Intent intent, Callback callback) {
        startForResult(intent, DEFAULT_REQUEST_CODE, callback);
    }

    /** Callers on an API worker thread too: the fragment is added on the activity's main thread. */
    public void startForResult(Intent intent, int requestCode, Callback callback) {
        activity.runOnUiThread(() -> {
            FragmentManager fm = activity.getFragmentManager();
            ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new ResultFragment();
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            fragment.start(intent, requestCode, callback);
        });
    }

    /** The fragment that starts the intents and routes each result to its request's callback. */
    public static class ResultFragment extends Fragment {
        private final SparseArray<Callback> callbacks = new SparseArray<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void start(Intent intent, int requestCode, Callback callback) {
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Callback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
