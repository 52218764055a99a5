// Stand-in for the AppLog SDK: a task for the log writer.
package com.ss.android.common.applog;

public class Task2 {
}
