/* Stand-in for the Google Play services analytics Logger: writes the analytics messages at or above its level to the Android log. */
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }

    private static final String TAG = "GoogleAnalytics";
    private int logLevel = LogLevel.WARNING;

    Logger() {
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    void log(int level, String message) {
        if (level >= logLevel) {
            Log.println(level == LogLevel.VERBOSE ? Log.VERBOSE : level == LogLevel.INFO ? Log.INFO
                    : level == LogLevel.WARNING ? Log.WARN : Log.ERROR, TAG, message);
        }
    }
}
