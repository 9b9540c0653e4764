/*
 * Gives the three select-flag filters, SL, not SL and all, with codes 1 to 3, and resolves a code
 * to its flag.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum SelectFlag implements IEnumType {

    /**
     * Codes start at 1, so 0 is not a member and valueOf(0) returns All.
     */
    SL(1, "SL"),
    NotSL(2, "~SL"),
    All(3, "All");

    private final int mCode;
    private final String mName;

    private static final SelectFlag[] mItems = values();

    SelectFlag(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String toString() {
        return mName;
    }

    public static SelectFlag valueOf(int code) {
        for (SelectFlag item : mItems) {
            if (item.getCode() == code) { return item; }
        }
        return All;
    }
}
