/*
 * Turns two 64-bit words, a mask of available slots and a table of slots in use, into an editable
 * list of frequency entries, and rebuilds the in-use word from that list. Each entry keeps its
 * slot number, a frequency that stays 0 until setFrequency fills it, and a used flag. Index
 * arguments refer to positions in the list, not to slot numbers. Because sort reorders those
 * positions by frequency, a caller should read getSlot after sorting rather than assume that index
 * equals slot.
 */
package com.ellevio.lib.module.rfid.uhf.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class FreqTableList {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public FreqTableList(long table, long mask) {

        mMask = mask;
        mTable = new ArrayList<>();

        // Only slots 0 to 49 are checked, so mask or table bits 50 to 63 are dropped. Example:
        // mask 0b1011 with table 0b0010 gives entries for slot 0 unused, slot 1 used and slot 3
        // unused.
        for (int i = 0; i < MAX_TABLE_COUNT; i++) {

            long bit = (1L << i);

            // The test "> 0" holds because i stays below 50, so bit never reaches the sign bit.
            if ((mMask & bit) > 0) {
                mTable.add(new FreqTableItem(i, ((table & bit) > 0)));
            }

        }

    }

    // =============================================================================
    // Private / Protected Member Variables
    // =============================================================================

    private static final int MAX_TABLE_COUNT = 50;

    private long mMask;
    private ArrayList<FreqTableItem> mTable;

    // =============================================================================
    // Properties
    // =============================================================================

    public int getCount() { return mTable.size(); }

    public int getSlot(int index) { return mTable.get(index).mSlot; }

    public int getFrequency(int index) { return mTable.get(index).mFreq; }

    public String getFreqName(int index) { return mTable.get(index).getFreqName(); }

    public String[] getFreqNames() {

        String[] result = new String[mTable.size()];

        for (int i = 0; i < mTable.size(); i++) {
            result[i] = mTable.get(i).getFreqName();
        }

        return result;

    }

    public void setFrequency(int index, int frequency) {
        // Nothing checks the value, and a changed frequency only affects the order after the next
        // sort call.
        mTable.get(index).mFreq = frequency;

    }

    public boolean isUsed(int index) { return mTable.get(index).mIsUsed; }

    public void setUsed(int index, boolean used) { mTable.get(index).mIsUsed = used; }

    // =============================================================================
    // Public Methods
    // =============================================================================

    public long getTable() {

        // Slots left out of the mask never appear here; in the constructor example, marking slot 3
        // used gives 0b1010.
        long result = 0L;

        // A bit is set for every listed slot in use, so setUsed changes show in the result.
        for (FreqTableItem item : mTable) {
            if (item.mIsUsed) {
                result |= (1L << item.mSlot);
            }
        }

        return result;

    }

    public void sort() {

        Collections.sort(mTable, new Comparator<FreqTableItem>() {

            @Override
            public int compare(FreqTableItem o1, FreqTableItem o2) {
                // Sorts ascending by frequency; since Collections.sort is stable, entries with
                // equal frequency keep their slot order, which covers all entries before any
                // setFrequency call.
                return o1.mFreq - o2.mFreq;
            }

        });

    }

    @Override
    public String toString() {
        // Shows the current in-use word first and the constructor mask second, each as 16 hex
        // digits.
        return String.format(Locale.US, "0x%016X, 0x%016X", getTable(), mMask);
    }

    // =============================================================================
    // Nested Classes
    // =============================================================================

    private class FreqTableItem {

        // =============================================================================
        // Constructor & Destructor
        // =============================================================================

        private FreqTableItem(int slot, boolean isUsed) {
            mSlot = slot;
            mFreq = 0;
            mIsUsed = isUsed;
        }

        // =============================================================================
        // Private / Protected Member Variables
        // =============================================================================

        protected final int mSlot;
        protected int mFreq;
        protected boolean mIsUsed;

        // =============================================================================
        // Public Methods
        // =============================================================================

        public String getFreqName() {

            String name;

            // The tests are strict, so exactly 1000000 prints as 1000.00 KHz; for example
            // 917300000 gives 917.30 MHz and 500 gives 500 Hz.
            if (mFreq > 1000000000) {
                name = String.format(Locale.US, "%.2f GHz", (double) mFreq / 1000000000.0);
            } else if (mFreq > 1000000) {
                name = String.format(Locale.US, "%.2f MHz", (double) mFreq / 1000000.0);
            } else if (mFreq > 1000) {
                name = String.format(Locale.US, "%.2f KHz", (double) mFreq / 1000.0);
            } else {
                name = String.format(Locale.US, "%d Hz", mFreq);
            }

            return name;

        }

        @Override
        public String toString() {
            return String.format(Locale.US, "%d, %d, %s", mSlot, mFreq, mIsUsed);
        }

    }

}
