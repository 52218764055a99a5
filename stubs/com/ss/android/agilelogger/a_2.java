/*
 * Stand-in for the agile logger (ALog) SDK: its configuration. The builder a_3 takes the log
 * directory's size cap (a(int)), one file's size cap (b(int)) and two switches, then builds.
 */
package com.ss.android.agilelogger;

import android.content.Context;
import java.io.File;

public class a_2 {
    final File dir;
    final int maxDirSize;
    final int maxFileSize;

    a_2(a_3 builder) {
        dir = new File(builder.context.getFilesDir(), "alog");
        maxDirSize = builder.maxDirSize;
        maxFileSize = builder.maxFileSize;
    }

    public static class a_3 {
        final Context context;
        int maxDirSize = 20 * 1024 * 1024;
        int maxFileSize = 2 * 1024 * 1024;

        public a_3(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public a_3 a(int maxDirSize) {
            this.maxDirSize = maxDirSize;
            return this;
        }

        public a_3 b(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public a_3 a(boolean compress) {
            return this;
        }

        public a_3 b(boolean encrypt) {
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
