/*
 * Maps three video reverse options, off, reverse only, and reverse plus standard bar codes, to the
 * codes 0 to 2 and back.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum VideoReverse implements IEnumType {

    Off(0, "Video Reverse Off"),
    On(1, "Video Reverse Only"),
    Both(2, "Video Reverse and Standard Bar Codes");

    private static final VideoReverse[] mItems = VideoReverse.values();

    private final int mCode;
    private final String mName;

    private VideoReverse(int code, String name) {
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
    public static VideoReverse valueOf(int code) {
        for (VideoReverse item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(2) gives Both, while valueOf(-1) ends here as Off.
        return Off;
    }
}
