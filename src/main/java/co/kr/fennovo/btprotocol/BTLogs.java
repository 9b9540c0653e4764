package co.kr.fennovo.btprotocol;

import android.util.Log;

/**
 * Log output of the SDK. A message is written only when its switch is on; level 0 marks an error,
 * the other levels are android.util.Log priorities.
 */
class BTLogs {

    static void log(int level, boolean enabled, String tag, String msg) {
        if (enabled) {
            Log.println(level == 0 ? Log.ERROR : level, tag, msg);
        }
    }
}
