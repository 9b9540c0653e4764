/*
 * Holds a mask pattern string and its length as one settable pair, built from an Android Pair,
 * from the two values, or empty.
 */
package com.ellevio.lib.module.rfid.uhf.params;

import android.util.Pair;

import java.util.Locale;

public class Mask6cPattern {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public Mask6cPattern(Pair<String, Integer> value) {
        mPattern = value.first;
        // Unboxes the Integer, so a Pair whose second value is null throws NullPointerException.
        mLength = value.second;
    }

    public Mask6cPattern(String pattern, int length) {
        mPattern = pattern;
        mLength = length;
    }

    /**
     * Empty form: a blank pattern with length 0.
     */
    public Mask6cPattern() {
        mPattern = "";
        mLength = 0;
    }

    // =============================================================================
    // Private / Protected Member Variables
    // =============================================================================

    private String mPattern;
    private int mLength;

    // =============================================================================
    // Properties
    // =============================================================================

    public String getPattern() { return mPattern; }

    public void setPattern(String value) { mPattern = value; }

    public int getLength() { return mLength; }

    public void setLength(int value) { mLength = value; }

    @Override
    public String toString() {
        // The pattern is shown inside brackets, so an empty one prints as [].
        return String.format(Locale.US, "[%s], %d", mPattern, mLength);
    }

}
