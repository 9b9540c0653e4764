/*
 * Treats RF Blaster and RF Prisma as one device family for callers that branch on it.
 */
package com.ellevio.lib.transport.util;

import com.ellevio.lib.types.DeviceType;

public class DeviceUtil {
    /**
     * Every other device type returns false, and a null type makes the switch throw
     * NullPointerException.
     */
    public static boolean isRfPrisma(DeviceType type) {
        switch (type) {
            case RFBlaster:
            case RFPrisma:
                return true;

            default:
                return false;
        }
    }
}
