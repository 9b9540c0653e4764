/*
 * Holds one lock choice for each of five tag areas (kill password, access password, EPC, TID and
 * user) and packs them into the integer words a lock command needs. getAction and getMask give two
 * bits per area, and getLock and getUnlock give one bit per area. In all four, the kill password
 * takes the highest position and user the lowest. Every array entry must be non-null before
 * getAction or getMask runs, since they call methods on each entry.
 */
package com.ellevio.lib.module.rfid.uhf.params;

import java.util.Locale;

public class Lock6cParam {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public Lock6cParam() {

        mLocks = new LockState[] {
                LockState.NoChanged,
                LockState.NoChanged,
                LockState.NoChanged,
                LockState.NoChanged,
                LockState.NoChanged
        };

    }

    /**
     * Argument order sets the bit order used by all four packing methods.
     */
    public Lock6cParam(LockState killPassword, LockState accessPassword, LockState epc, LockState tid, LockState user) {

        mLocks = new LockState[] {
                killPassword,
                accessPassword,
                epc,
                tid,
                user
        };

    }

    // =============================================================================
    // Private / Protected Member Variables
    // =============================================================================

    private static final int KILL_PASSWORD = 0, ACCESS_PASSWORD = 1, EPC = 2, TID = 3, USER = 4, MAX_LOCK = 5;

    private LockState[] mLocks;

    // =============================================================================
    // Properties
    // =============================================================================

    public LockState getKillPassword() { return mLocks[KILL_PASSWORD]; }

    public void setKillPassword(LockState value) { mLocks[KILL_PASSWORD] = value; }

    public LockState getAccessPassword() { return mLocks[ACCESS_PASSWORD]; }

    public void setAccessPassword(LockState value) { mLocks[ACCESS_PASSWORD] = value; }

    public LockState getEpc() { return mLocks[EPC]; }

    public void setEpc(LockState value) { mLocks[EPC] = value; }

    public LockState getTid() { return mLocks[TID]; }

    public void setTid(LockState value) { mLocks[TID] = value; }

    public LockState getUser() { return mLocks[USER]; }

    public void setUser(LockState value) { mLocks[USER] = value; }

    // =============================================================================
    // Public Methods
    // =============================================================================

    public int getAction() {

        int result = 0;

        for (int i = 0; i < MAX_LOCK; i++) {
            // Each state adds 0 or 1, so only the low bit of each pair is used. Example: kill
            // password Lock with the rest NoChanged gives 1 shifted left by 8, which is 0x100, and
            // getMask gives the same. Kill password Unlock gives action 0 and mask 0x100.
            result <<= 2;
            result |= mLocks[i].getAction();
        }

        return result;

    }

    public int getMask() {

        int result = 0;

        for (int i = 0; i < MAX_LOCK; i++) {
            result <<= 2;
            result |= mLocks[i].getMask();
        }

        return result;

    }

    public int getLock() {

        int result = 0;

        for (int i = 0; i < MAX_LOCK; i++) {
            result <<= 1;
            // Example: EPC Lock alone sets bit 2, giving 4; user Unlock alone makes getUnlock
            // return 1.
            result |= (mLocks[i] == LockState.Lock ? 1 : 0);
        }

        return result;

    }

    public int getUnlock() {

        int result = 0;

        for (int i = 0; i < MAX_LOCK; i++) {
            result <<= 1;
            result |= (mLocks[i] == LockState.Unlock ? 1 : 0);
        }

        return result;

    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s, %s, %s, %s, %s", mLocks[KILL_PASSWORD], mLocks[ACCESS_PASSWORD], mLocks[EPC], mLocks[TID], mLocks[USER]);
    }

    // =============================================================================
    // Nested Classes
    // =============================================================================

    public enum LockState {

        /**
         * Mask 1 marks an area to change and action 1 asks for a lock, so NoChanged leaves the
         * area out of both words.
         */
        NoChanged(0, 0, 0, "No Chaged"),
        Unlock(1, 0, 1, "Unlock"),
        Lock(2, 1, 1, "Lock");

        private final int mCode, mAction, mMask;
        private final String mName;

        LockState(int code, int action, int mask, String name) {
            mCode = code;
            mAction = action;
            mMask = mask;
            mName = name;
        }

        public int getCode() { return mCode; }

        public int getAction() { return mAction; }

        public int getMask() { return mMask; }

        /**
         * Returns the display name, not the constant name, so this string cannot be passed back to
         * the built-in valueOf(String).
         */
        public String toString() { return mName; }

        public static LockState valueOf(int code) {

            for (LockState item : LockState.values()) {
                if (item.getCode() == code) {
                    return item;
                }
            }

            // Unknown codes fall back to NoChanged instead of throwing.
            return NoChanged;

        }

        public static LockState valueOf(int action, int mask) {

            for (LockState item : LockState.values()) {
                if (item.getAction() == action && item.getMask() == mask) {
                    return item;
                }
            }

            // The pair action 1 with mask 0 matches no state and also gives NoChanged.
            return NoChanged;

        }

    }

}
