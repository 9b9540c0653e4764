package com.ellevio.lib.util.diagnotics;

import android.util.Log;

import java.util.Locale;

/**
 * Log output of the SDK, on android.util.Log. Levels 6 to 9 grade the detail of info lines (6
 * reader and module, 7 protocol and transport, 8 I/O, 9 dumps); up to LOG_LEVEL are written. A
 * format that does not fit its arguments is written as it stands: logging never throws.
 */
public class ATLog {

    private static final int LOG_LEVEL = 9;

    public static boolean isLogging(int level) {
        return level <= LOG_LEVEL;
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, Throwable e, String format, Object... args) {
        Log.e(tag, format(format, args), e);
    }

    public static void i(String tag, int level, String format, Object... args) {
        if (isLogging(level)) {
            Log.i(tag, format(format, args));
        }
    }

    public static void d(String tag, int level, String format, Object... args) {
        if (isLogging(level)) {
            Log.d(tag, format(format, args));
        }
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (Exception e) {
            return String.valueOf(format);
        }
    }
}
