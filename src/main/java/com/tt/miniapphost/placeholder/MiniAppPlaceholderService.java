package com.tt.miniapphost.placeholder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A mini-program process's placeholder service: it only keeps the process up; nothing binds it.
 */
public abstract class MiniAppPlaceholderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
