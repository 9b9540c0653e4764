/*
 * Names the four session targets S0 to S3 and the SL target, codes 0 to 4, with labels, and maps a
 * code back to its target.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum Mask6cTarget implements IEnumType {

    S0(0, "S0"),
    S1(1, "S1"),
    S2(2, "S2"),
    S3(3, "S3"),
    SL(4, "SL");

    private final int mCode;
    private final String mName;

    private static final Mask6cTarget[] mItems = values();

    Mask6cTarget(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String toString() {
        return mName;
    }

    public static Mask6cTarget valueOf(int code) {
        for (Mask6cTarget item : mItems) {
            if (item.getCode() == code) { return item; }
        }
        // Unknown codes map to SL, the last constant, not S0.
        return SL;
    }
}
