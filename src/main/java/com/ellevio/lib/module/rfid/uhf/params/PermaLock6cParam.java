/*
 * Holds a permanent-lock choice for each of five tag areas (kill password, access password, EPC,
 * TID and user) and packs them into the integer words for a permalock request. Unlike Lock6cParam
 * it has only two states, so each area is either left alone or permalocked. getAction and getMask
 * give two bits per area and getPermalock gives one bit per area, with the kill password highest
 * and user lowest. Every entry must be non-null for getAction and getMask.
 */
package com.ellevio.lib.module.rfid.uhf.params;

import java.util.Locale;

public class PermaLock6cParam {

    // =============================================================================
    // Constructor & Destructor
    // =============================================================================

    public PermaLock6cParam() {

        mLocks = new PermaLock6cParam.LockState[] {
                PermaLock6cParam.LockState.NoChanged,
                PermaLock6cParam.LockState.NoChanged,
                PermaLock6cParam.LockState.NoChanged,
                PermaLock6cParam.LockState.NoChanged,
                PermaLock6cParam.LockState.NoChanged
        };

    }

    /**
     * Argument order decides the bit order in every packing method.
     */
    public PermaLock6cParam(PermaLock6cParam.LockState killPassword, PermaLock6cParam.LockState accessPassword, PermaLock6cParam.LockState epc, PermaLock6cParam.LockState tid, PermaLock6cParam.LockState user) {

        mLocks = new PermaLock6cParam.LockState[] {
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

    /**
     * Holds one entry per area, indexed by the constants above; only the constructors replace the
     * array itself.
     */
    private PermaLock6cParam.LockState[] mLocks;

    // =============================================================================
    // Properties
    // =============================================================================

    public PermaLock6cParam.LockState getKillPassword() { return mLocks[KILL_PASSWORD]; }

    public void setKillPassword(PermaLock6cParam.LockState value) { mLocks[KILL_PASSWORD] = value; }

    public PermaLock6cParam.LockState getAccessPassword() { return mLocks[ACCESS_PASSWORD]; }

    public void setAccessPassword(PermaLock6cParam.LockState value) { mLocks[ACCESS_PASSWORD] = value; }

    public PermaLock6cParam.LockState getEpc() { return mLocks[EPC]; }

    public void setEpc(PermaLock6cParam.LockState value) { mLocks[EPC] = value; }

    public PermaLock6cParam.LockState getTid() { return mLocks[TID]; }

    public void setTid(PermaLock6cParam.LockState value) { mLocks[TID] = value; }

    public PermaLock6cParam.LockState getUser() { return mLocks[USER]; }

    public void setUser(PermaLock6cParam.LockState value) { mLocks[USER] = value; }

    // =============================================================================
    // Public Methods
    // =============================================================================

    public int getAction() {

        int result = 0;

        for (int i = 0; i < MAX_LOCK; i++) {
            // PermalLock adds 1 to both words and NoChanged adds 0 to both, so action and mask are
            // always equal here. Example: only EPC set to PermalLock gives 1 shifted left by 4,
            // which is 0x10, for both.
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

    public int getPermalock() {

        int result = 0;

        for (int i = 0; i < MAX_LOCK; i++) {
            result <<= 1;
            // Example: only EPC set gives bit 2, value 4; all five set gives 0x1F.
            result |= (mLocks[i] == PermaLock6cParam.LockState.PermalLock ? 1 : 0);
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

        NoChanged(0, 0, 0, "No Chaged"),
        /**
         * Action and mask are both 1, so this state both selects an area and locks it.
         */
        PermalLock(1, 1, 1, "Perma Lock");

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
         * Returns the display name, so this string does not match the constant name used by the
         * built-in valueOf(String).
         */
        public String toString() { return mName; }

        public static PermaLock6cParam.LockState valueOf(int code) {

            for (PermaLock6cParam.LockState item : PermaLock6cParam.LockState.values()) {
                if (item.getCode() == code) {
                    return item;
                }
            }

            // Any code other than 0 or 1 falls back to NoChanged.
            return NoChanged;

        }

        public static PermaLock6cParam.LockState valueOf(int action, int mask) {

            for (PermaLock6cParam.LockState item : LockState.values()) {
                if (item.getAction() == action && item.getMask() == mask) {
                    return item;
                }
            }

            // Mixed pairs such as action 1 with mask 0 match nothing and also give NoChanged.
            return NoChanged;

        }

    }

}
