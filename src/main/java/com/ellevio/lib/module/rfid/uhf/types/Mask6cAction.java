/*
 * Enumerates eight match/non-match action pairs, codes 0 to 7, each carrying two labels: one
 * worded for the session targets and one for the SL target. toString(Mask6cTarget) picks between
 * them, so callers pass the target the action is shown against.
 */
package com.ellevio.lib.module.rfid.uhf.types;

import com.ellevio.lib.types.IEnumType;

public enum Mask6cAction implements IEnumType {

    AB(0, "Matching is Inventoried A and Not-Matching is Inventoried B",
            "Matching is Assert SL and Not-Matching is Deassert SL"),
    AN(1, "Matching is Inventoried A and Not-Matching is Do Nothing",
            "Matching is Assert SL and Not-Matching is Do Nothing"),
    NB(2, "Matching is Do Nothing and Not-Matching is Inventoried B",
            "Matching is Do Nothing and Not-Matching is Deassert SL"),
    MN(3, "Matching is Invert Session and Not-Matching is Do Nothing",
            "Matching is Negate SL and Not-Matching is Do Nothing"),
    BA(4, "Matching is Inventoried B and Not-Matching is Inventoried A",
            "Matching is Deassert SL and Not-Matching is Assert SL"),
    BN(5, "Matching is Inventoried B and Not-Matching is Do Nothing",
            "Matching is Deassert SL and Not-Matching is Do Nothing"),
    NA(6, "Matching is Do Nothing and Not-Matching is Inventoried A",
            "Matching is Do Nothing and Not-Matching is Assert SL"),
    NM(7, "Matching is Do Nothing and Not-Matching is Invert Session",
            "Matching is Do Nothing and Not-Matching is Negate SL");

    private final int mCode;
    private final String mSessionName;
    private final String mSelectName;

    private static final Mask6cAction[] mItems = values();

    /**
     * session is the wording used for S0 to S3; select is the wording of the same action used only
     * when the target is SL.
     */
    Mask6cAction(int code, String session, String select) {
        mCode = code;
        mSessionName = session;
        mSelectName = select;
    }

    public int getCode() {
        return mCode;
    }

    public String toString() {
        return mSessionName;
    }

    /**
     * Only SL picks the select wording; S0 to S3 and null all get the session wording, so AN with
     * SL reads as Assert SL, otherwise as Inventoried A.
     */
    public String toString(Mask6cTarget target) {
        if (target == Mask6cTarget.SL) {
            return mSelectName;
        }
        return mSessionName;
    }

    public static Mask6cAction valueOf(int code) {
        for (Mask6cAction item : mItems) {
            if (item.getCode() == code) { return item;}
        }
        // An unmatched code falls back to AB, code 0.
        return AB;
    }
}
