/*
 * Maps the Codabar concatenation options Off, On and Require to the codes 0 to 2 and back, with
 * display names matching the constants.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum CodabarConcatenation implements IEnumType {

    Off(0, "Off"),
    On(1, "On"),
    Require(2, "Require");

    private static final CodabarConcatenation[] mItems = CodabarConcatenation.values();

    private final int mCode;
    private final String mName;

    private CodabarConcatenation(int code, String name) {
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
     * Unmatched codes decode to Off.
     */
    public static CodabarConcatenation valueOf(int code) {
        for (CodabarConcatenation item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(2) gives Require, while valueOf(5) ends here as Off, the same result as
        // valueOf(0).
        return Off;
    }
}
