/*
 * Holds a fixed pair of power limits, set once in the constructor, and prints them as "min - max".
 */
package com.ellevio.lib.module.rfid.uhf.params;

import java.util.Locale;

/**
 * The lowest and highest power the module takes.
 */
public class PowerRange {

    private final int mMin, mMax;

    public PowerRange(int min, int max) {
        mMin = min;
        mMax = max;
    }

    public int getMin() { return mMin; }

    public int getMax() { return mMax; }

    @Override
    public String toString() {
        // For example, 5 and 30 give "5 - 30".
        return String.format(Locale.US, "%d - %d", mMin, mMax);
    }
}
