/*
 * Buzzer levels with numeric codes and display names. valueOf(int) searches a cached values array
 * by code and falls back to Off.
 */
package com.ellevio.lib.reader.types;

import com.ellevio.lib.types.IEnumType;

public enum BuzzerState implements IEnumType {

    Off(0, "Off"),
    Low(1, "Low"),
    High(2, "High");

    private static final BuzzerState[] mItems = BuzzerState.values();

    private final int mCode;
    private final String mName;

    private BuzzerState(int code, String name) {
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
     * Unknown codes fall back to Off rather than throwing, so valueOf(7) returns Off.
     */
    public static BuzzerState valueOf(int code) {
        for (BuzzerState item : mItems) {
            if (item.getCode() == code) return item;
        }
        return Off;
    }

}
