package co.kr.fennovo.btprotocol;

import android.os.SystemClock;

class BTUtils {

    /**
     * Waits after a command is written, so the reader can take the next one. An interrupt does not
     * end the wait.
     */
    static void delay(int ms) {
        SystemClock.sleep(ms);
    }
}
