/*
 * Writes an exception, with its stack trace, to the Android error log under the given tag.
 */
package kr.co.wa1004.edrington.Common;

import android.util.Log;

public class CommonLog {

    public static void SetFileLog(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
