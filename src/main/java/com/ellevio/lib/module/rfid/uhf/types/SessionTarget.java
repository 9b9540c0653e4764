/*
 * Names the four sessions S0 to S3, codes 0 to 3; unlike Mask6cTarget it has no SL member.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum SessionTarget implements IEnumType {

    S0(0, "S0"),
    S1(1, "S1"),
    S2(2, "S2"),
    S3(3, "S3");

    private final int mCode;
    private final String mName;

    private static final SessionTarget[] mItems = values();

    SessionTarget(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String toString() {
        return mName;
    }

    public static SessionTarget valueOf(int code) {
        for (SessionTarget item : mItems) {
            if (item.getCode() == code) { return item; }
        }
        // Any code outside 0 to 3, including 4, which is SL in Mask6cTarget, falls back to S0.
        return S0;
    }
}
