/*
 * Names the three session-flag choices, A only, B only or either, with codes 0 to 2, and resolves
 * a code to one.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum SessionFlag implements IEnumType {

    A(0, "A Only"),
    B(1, "B Only"),
    AB(2, "A or B");

    private final int mCode;
    private final String mName;

    private static final SessionFlag[] mItems = values();

    SessionFlag(int code, String name) {
        mCode = code;
        mName = name;
    }

    public int getCode() {
        return mCode;
    }

    public String toString() {
        return mName;
    }

    public static SessionFlag valueOf(int code) {
        for (SessionFlag item : mItems) {
            if (item.getCode() == code) { return item; }
        }
        // Unmatched codes such as 3 give AB, meaning A or B.
        return AB;
    }
}
