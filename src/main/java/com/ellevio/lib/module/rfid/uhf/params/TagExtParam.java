/*
 * Converts raw RSSI and phase readings for a tag into float values: an RSSI given in tenths
 * becomes a decimal, and a 7-bit phase becomes signed degrees.
 */
package com.ellevio.lib.module.rfid.uhf.params;

import java.util.Locale;

public class TagExtParam {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public TagExtParam(int rssi, int phase) {

        // Example: a raw value of -653 gives -65.3.
        mRssi = (float) (rssi / 10.0);
        // 7-bit phase value, values above 64 are negative, scaled to degrees
        int value = phase & 0x7f;
        // Example: 0x20 gives 90.0, and 0x60 gives -(128 - 96) / 64 * 180 = -90.0. The value 0x40
        // is not above 64, so it stays at +180.0.
        mPhase = (float) ((value > 0x40 ? -1 * (0x80 - value) : value) / 64.0 * 180.0);

    }

    // =============================================================================
    // Private / Protected Member Variables
    // =============================================================================

    private final float mRssi, mPhase;

    // =============================================================================
    // Properties
    // =============================================================================

    public float getRssi() { return mRssi; }

    public float getPhase() { return mPhase; }

    public String toString() {
        return String.format(Locale.US, "%.2f, %.2f", mRssi, mPhase);
    }

}
