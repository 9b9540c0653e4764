/*
 * Holds the settings for one select mask: whether it is used, and its target, action, memory bank,
 * offset, pattern and length. Every path that stores a bank (the constructors, setBank and copy)
 * turns Reserved into EPC, and getBank repeats the mapping, so Reserved is never held or returned.
 * The default constructor takes its starting values from clear.
 */
package com.ellevio.lib.module.rfid.uhf.params;

import android.util.Pair;

import com.ellevio.lib.module.rfid.uhf.types.BankType;
import com.ellevio.lib.module.rfid.uhf.types.Mask6cAction;
import com.ellevio.lib.module.rfid.uhf.types.Mask6cTarget;

import java.util.Locale;

public class SelectMask6cParam {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public SelectMask6cParam() {
        clear();
    }

    public SelectMask6cParam(boolean used,
                           Mask6cTarget target, Mask6cAction action,
                           BankType bank, int offset, Pair<String, Integer> pattern) {

        mIsUsed = used;
        mTarget = target;
        mAction = action;
        mBank = bank == BankType.Reserved ? BankType.EPC : bank;
        mOffset = offset;
        mPattern = pattern.first;
        // Unboxes the Integer, so a pattern Pair whose second value is null throws
        // NullPointerException.
        mLength = pattern.second;

    }

    public SelectMask6cParam(boolean used,
                           Mask6cTarget target, Mask6cAction action,
                           BankType bank, int offset, String pattern, int length) {

        mIsUsed = used;
        mTarget = target;
        mAction = action;
        mBank = bank == BankType.Reserved ? BankType.EPC : bank;
        mOffset = offset;
        mPattern = pattern;
        mLength = length;

    }

    // =============================================================================
    // Private / Protected Member Variables
    // =============================================================================

    private boolean mIsUsed;
    private Mask6cTarget mTarget;
    private Mask6cAction mAction;
    private BankType mBank;
    private int mOffset;
    private String mPattern;
    private int mLength;

    // =============================================================================
    // Properties
    // =============================================================================

    public boolean isUsed() { return mIsUsed; }

    /**
     * Only flips the flag; the other settings stay as they are, so a mask can be turned off and on
     * again without entering them again.
     */
    public void setUsed(boolean used) { mIsUsed = used; }

    public Mask6cTarget getTarget() { return mTarget; }

    public void setTarget(Mask6cTarget target) { mTarget = target; }

    public Mask6cAction getAction() { return mAction; }

    public void setAction(Mask6cAction action) { mAction = action; }

    public BankType getBank() { return (mBank == BankType.Reserved) ? BankType.EPC : mBank; }

    public void setBank(BankType bank) { mBank = (bank == BankType.Reserved) ? BankType.EPC : bank; }

    public int getOffset() { return mOffset; }

    /**
     * Offset and length are stored as given, with no range check.
     */
    public void setOffset(int offset) { mOffset = offset; }

    public String getPattern() { return mPattern; }

    public void setPattern(String pattern) { mPattern = pattern; }

    public int getLength() { return mLength; }

    public void setLength(int length) { mLength = length; }

    // =============================================================================
    // Public Methods
    // =============================================================================

    public void copy(SelectMask6cParam param) {

        // Copies each value from the source through its getters, so the source bank is already
        // mapped away from Reserved. Enum and String values are shared as references, and both
        // types are immutable.
        mIsUsed = param.isUsed();
        mTarget = param.getTarget();
        mAction = param.getAction();
        mBank = param.getBank() == BankType.Reserved ? BankType.EPC : param.getBank();
        mOffset = param.getOffset();
        mPattern = param.getPattern();
        mLength = param.getLength();

    }


    public void clear() {

        // Defaults: not used, target SL, action AB, bank EPC, offset 0, empty pattern and length
        // 0.
        mIsUsed = false;
        mTarget = Mask6cTarget.SL;
        mAction = Mask6cAction.AB;
        mBank = BankType.EPC;
        mOffset = 0;
        mPattern = "";
        mLength = 0;

    }

    @Override
    public String toString() {
        // Lists used, target, action, bank, offset, the bracketed pattern and length, in field
        // order.
        return String.format(Locale.US, "%s, %s, %s, %s, %d, [%s], %d", mIsUsed, mTarget, mAction, mBank, mOffset, mPattern, mLength);
    }

}
