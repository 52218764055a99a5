/*
 * Opens a schema in a short-lived relay activity. It finishes at once unless ignore_multi_jump is
 * set and openSchema succeeded. In that case it shows a blank clickable view and finishes on
 * whichever comes first: a click, the 3000 ms timer, 1000 ms after a pause, or onStop.
 */
package com.tt.miniapp.activity;

import android.os.Bundle;
import android.view.View;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class OpenSchemaRelayActivity extends AbsOpenSchemaRelayActivity {
    protected static final int MAX_WAIT_STOP_DURATION_WHEN_IGNORE_MULTI_JUMP = 1000;
    private static final String TAG = "OpenSchemaRelayActivity";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Finishes the relay; the isFinishing check keeps the timers and the click from finishing it
     * twice.
     */
    private Runnable mAutoShowMiniAppRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69449).isSupported) {
                return;
            }
            BdpLogger.i("OpenSchemaRelayActivity", "AutoShowMiniApp");
            if (!OpenSchemaRelayActivity.this.isFinishing()) {
                OpenSchemaRelayActivity.this.finish();
            }
        }
    };
    private boolean mIgnoreMultiJump;

    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69453).isSupported) {
            return;
        }
        super.onPause();
        BdpLogger.i("OpenSchemaRelayActivity", "onPause");
        // Each pause cancels the pending auto-finish and posts it again with a 1000 ms delay.
        if (this.mIgnoreMultiJump) {
            BdpPool.cancelRunnable(this.mAutoShowMiniAppRunnable);
            BdpPool.postMain(this, 1000, this.mAutoShowMiniAppRunnable);
        }
    }

    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 69451).isSupported) {
            return;
        }
        super.onStop();
        BdpLogger.i("OpenSchemaRelayActivity", "onStop");
        // Any stop finishes the relay, so it never stays behind once hidden.
        if (!isFinishing()) {
            finish();
        }
    }

    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 69452).isSupported) {
            return;
        }
        super.onCreate(bundle);
        BdpLogger.i("OpenSchemaRelayActivity", "onCreate");
        this.mIgnoreMultiJump = getIntent().getBooleanExtra("ignore_multi_jump", false);
        boolean openSchema = openSchema();
        // Example: ignore_multi_jump false finishes even after a successful open, and true with a
        // failed openSchema also finishes; only true with a successful open keeps the relay.
        if (!this.mIgnoreMultiJump || !openSchema) {
            finish();
            return;
        }
        View view = new View(this);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 69450).isSupported) {
                    return;
                }
                BdpLogger.i("OpenSchemaRelayActivity", "finish RelayActivity by user click mFromAppId:");
                if (!OpenSchemaRelayActivity.this.isFinishing()) {
                    OpenSchemaRelayActivity.this.finish();
                }
            }
        });
        BdpPool.postMain(3000, this.mAutoShowMiniAppRunnable);
    }
}
