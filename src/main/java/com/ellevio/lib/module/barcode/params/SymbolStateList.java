/*
 * Keeps symbologies paired with an enabled flag, in the order add was called. Each add stores one
 * fixed pair, and getType and getUsed read the two halves of the pair at the same index, so
 * callers walk indexes 0 to getCount() - 1 and read both getters per index.
 */
package com.ellevio.lib.module.barcode.params;

import com.ellevio.lib.module.barcode.types.BarcodeType;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Symbologies with their enabled state, in the order they were added.
 */
public class SymbolStateList {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public SymbolStateList() {
        mList = new ArrayList<>();
    }

    // =============================================================================
    // Private / Protected Member Variables
    // =============================================================================

    private ArrayList<SymbolStateItem> mList;

    // =============================================================================
    // Properties
    // =============================================================================

    public int getCount() { return mList.size(); }

    /**
     * An index outside 0 to getCount() - 1 makes the list throw IndexOutOfBoundsException; nothing
     * here checks it.
     */
    public BarcodeType getType(int index) { return mList.get(index).mType; }

    public boolean getUsed(int index) { return mList.get(index).mUsed; }

    // =============================================================================
    // Public Methods
    // =============================================================================

    public void add(BarcodeType type, boolean used) {
        // Duplicates are not merged: adding the same type twice keeps two entries at separate
        // indexes.
        mList.add(new SymbolStateItem(type, used));
    }

    @Override
    public String toString() {
        // Each item prints as "type, used", and ArrayList wraps them in brackets separated by ",
        // ".
        return mList.toString();
    }

    // =============================================================================
    // Nested Classes
    // =============================================================================

    private static class SymbolStateItem {

        private SymbolStateItem(BarcodeType type, boolean used) {
            mType = type;
            mUsed = used;
        }

        /**
         * Both fields are final, so an entry cannot change after add.
         */
        private final BarcodeType mType;
        private final boolean mUsed;

        @Override
        public String toString() {
            return String.format(Locale.US, "%s, %s", mType, mUsed);
        }

    }

}
