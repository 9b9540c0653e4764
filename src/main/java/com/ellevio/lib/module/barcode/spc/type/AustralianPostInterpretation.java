/*
 * Maps the four Australian Post interpretation options to the integer codes 0 to 3 and back, with
 * a display name for each.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum AustralianPostInterpretation implements IEnumType {

    BarOutput(0, "Bar Output"),
    NumericN(1, "Numeric N Table"),
    AlphanumericC(2, "Alphanumeric C Table"),
    Combination(3, "Combination N and C Tables");

    /**
     * values() is read once here, so each valueOf call walks this cached array in declaration
     * order.
     */
    private static final AustralianPostInterpretation[] mItems = AustralianPostInterpretation.values();

    private final int mCode;
    private final String mName;

    private AustralianPostInterpretation(int code, String name) {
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
     * Unmatched codes decode to BarOutput.
     */
    public static AustralianPostInterpretation valueOf(int code) {
        for (AustralianPostInterpretation item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(3) gives Combination, while valueOf(7) or valueOf(-1) falls through to
        // here and gives BarOutput.
        return BarOutput;
    }
}
