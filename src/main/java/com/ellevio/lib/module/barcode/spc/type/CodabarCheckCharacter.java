/*
 * Maps the three Codabar check character options, which differ in whether a modulo 16 check is
 * validated and transmitted, to the codes 0 to 2 and back.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum CodabarCheckCharacter implements IEnumType {

    NoCheck(0, "No Check Character"),
    Validate(1, "Validate Modulo 16, but Don't Transmit"),
    ValidateAndTransmit(2, "Validate Modulo 16 and Transmit");

    private static final CodabarCheckCharacter[] mItems = CodabarCheckCharacter.values();

    private final int mCode;
    private final String mName;

    private CodabarCheckCharacter(int code, String name) {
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
     * Unmatched codes decode to NoCheck.
     */
    public static CodabarCheckCharacter valueOf(int code) {
        for (CodabarCheckCharacter item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(1) gives Validate; any code outside 0 to 2 returns NoCheck, so an
        // unmatched code cannot be told apart from a real 0 afterwards.
        return NoCheck;
    }
}
