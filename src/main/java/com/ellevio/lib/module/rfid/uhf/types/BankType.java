/*
 * Pairs the four memory banks with codes 0 to 3 and labels, and resolves a code back to its bank.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum BankType implements IEnumType {

    Reserved(0, "Reserved"),
    EPC(1, "EPC"),
    TID(2, "TID"),
    User(3, "User");

    private final int mCode;
    private final String mName;

    private static final BankType[] mItems = values();

    BankType(int code, String name) {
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
     * Any unmatched code, such as -1 or 4, returns EPC rather than Reserved or null.
     */
    public static BankType valueOf(int code) {
        for (BankType item : mItems) {
            if (item.getCode() == code) { return item; }
        }
        return EPC;
    }
}
