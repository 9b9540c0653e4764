package com.ellevio.lib.util;

public class SysUtil {

    /**
     * Sleeps the calling thread. An interrupt ends the sleep early and is not passed on.
     */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
