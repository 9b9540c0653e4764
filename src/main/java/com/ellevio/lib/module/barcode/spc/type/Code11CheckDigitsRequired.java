/*
 * Maps the two Code 11 check digit counts to the codes 0 and 1 and back; each code is one less
 * than the count it stands for.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum Code11CheckDigitsRequired implements IEnumType {

    One(0, "1 Check Digit"),
    Two(1, "2 Check Digits");

    private static final Code11CheckDigitsRequired[] mItems = Code11CheckDigitsRequired.values();

    private final int mCode;
    private final String mName;

    private Code11CheckDigitsRequired(int code, String name) {
        mCode = code;
        mName = name;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Unmatched codes decode to Two.
     */
    public static Code11CheckDigitsRequired valueOf(int code) {
        for (Code11CheckDigitsRequired item : mItems) {
            if (item.getCode() == code) return item;
        }
        // The fallback is Two, not the first constant: valueOf(0) gives One, but valueOf(2) or any
        // other unmatched code gives Two.
        return Two;
    }
}
