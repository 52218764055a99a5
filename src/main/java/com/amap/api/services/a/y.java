/*
 * Stores a string value under the key held in c, writing it to up to three targets picked by a bit
 * mask: system settings, aa.a, and a shared preferences file named by a. Callers set the key with
 * a(String), then call b. b also replaces the contents of list b when that list exists, and writes
 * with mask 273, that is 256 + 16 + 1, so all three targets are used. The single instance keeps
 * only the application context. Its Handler subclass can route messages into the same write path,
 * using message.what as the mask.
 */
package com.amap.api.services.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public final class y {
    /**
     * Lazily created single instance returned by a(Context); only the context from the first call
     * is kept.
     */
    private static y f = null;
    private final Context d;
    private final Handler e;
    /**
     * Name of the shared preferences file written when bit 256 is set, produced by w.c from a
     * fixed string.
     */
    public static final String a = w.c("SU2hhcmVkUHJlZmVyZW5jZUFkaXU");
    /**
     * Key for every write target; it is read when each write actually runs, not when b is called.
     */
    private String c;
    /**
     * When non-null, b leaves it holding only the latest value.
     */
    private List<String> b;

    public void a(String key) {
        this.c = key;
    }

    public static y a(Context context) {
        if (f == null) {
            synchronized (y.class) {
                if (f == null) {
                    f = new y(context);
                }
            }
        }
        return f;
    }

    public void b(String value) {
        List<String> list = this.b;
        if (list != null) {
            list.clear();
            this.b.add(value);
        }
        // 273 = 0x100 | 0x10 | 0x1.
        a(value, 273);
    }

    private y(Context context) {
        this.d = context.getApplicationContext();
        // Creating a Handler on a thread without a Looper throws, so such threads bind the handler
        // to the main looper instead.
        if (Looper.myLooper() == null) {
            this.e = new a_2(Looper.getMainLooper(), this);
        } else {
            this.e = new a_2(this);
        }
    }

    // flags: 0x1 = system settings, 0x10 = aa, 0x100 = shared preferences
    private synchronized void a(final String value, final int flags) {
        // Calls on the main thread hand the work to a new thread and return at once; the method's
        // lock only covers starting that thread, not the writes themselves.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread() {
                @Override
                public void run() {
                    // When ae.b yields null or an empty string, nothing is written to any target.
                    String encoded = ae.b(value);
                    if (!TextUtils.isEmpty(encoded)) {
                        if ((flags & 1) > 0) {
                            // Any exception from the settings write, such as a missing permission,
                            // is swallowed so the remaining targets still run.
                            try {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Settings.System.putString(y.this.d.getContentResolver(), y.this.c, encoded);
                                } else {
                                    Settings.System.putString(y.this.d.getContentResolver(), y.this.c, encoded);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        if ((flags & 16) > 0) {
                            aa.a(y.this.d, y.this.c, encoded);
                        }
                        if ((flags & 256) > 0) {
                            SharedPreferences.Editor edit = y.this.d.getSharedPreferences(y.a, 0).edit();
                            edit.putString(y.this.c, encoded);
                            // apply writes to disk in the background; commit writes synchronously
                            // and is used below API 9.
                            int sdkInt = Build.VERSION.SDK_INT;
                            if (sdkInt >= 9) {
                                edit.apply();
                            } else {
                                edit.commit();
                            }
                        }
                    }
                }
            }.start();
            return;
        }
        // Off the main thread, the same steps run inline while this object's lock is held.
        String encoded = ae.b(value);
        if (!TextUtils.isEmpty(encoded)) {
            if ((flags & 1) > 0) {
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        Settings.System.putString(this.d.getContentResolver(), this.c, encoded);
                    } else {
                        Settings.System.putString(this.d.getContentResolver(), this.c, encoded);
                    }
                } catch (Exception ignored) {
                }
            }
            if ((flags & 16) > 0) {
                aa.a(this.d, this.c, encoded);
            }
            if ((flags & 256) > 0) {
                SharedPreferences.Editor edit = this.d.getSharedPreferences(a, 0).edit();
                edit.putString(this.c, encoded);
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 9) {
                    edit.apply();
                } else {
                    edit.commit();
                }
            }
        }
    }

    private static final class a_2 extends Handler {
        /**
         * Weak, so a pending message does not keep the instance alive; if the instance has been
         * collected, the message is dropped.
         */
        private final WeakReference<y> a;

        a_2(y owner) {
            this.a = new WeakReference<>(owner);
        }

        a_2(Looper looper, y owner) {
            super(looper);
            this.a = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message message) {
            y owner = this.a.get();
            if (owner == null) {
                return;
            }
            if (message != null && message.obj != null) {
                // message.what is used as the target mask and obj as the String value.
                owner.a((String) message.obj, message.what);
            }
        }
    }
}
