/*
 * Names the fixed and dynamic Q choices with integer codes 0 and 1 and readable labels, and
 * resolves a code back to its constant.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum AlgorithmType implements IEnumType {

    FixedQ(0, "Fixed Q Value"),
    DynamicQ(1, "DynamicQ Value");

    private final int mCode;
    private final String mName;

    private static final AlgorithmType[] mItems = values();

    AlgorithmType(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String toString() {
        return mName;
    }

    /**
     * Scans the cached values; any code other than 0 or 1 falls back to FixedQ, never null.
     */
    public static AlgorithmType valueOf(int code) {
        for (AlgorithmType item : mItems) {
            if (item.getCode() == code) { return item; }
        }
        return FixedQ;
    }
}
