/*
 * Maps the three Code 39 check character options to the codes 0 to 2 and back, with a display name
 * for each.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum Code39CheckCharacter implements IEnumType {

    NoCheck(0, "No Check Character"),
    Validate(1, "Validate, but Don't Transmit"),
    ValidateAndTransmit(2, "Validate and Transmit");

    /**
     * Cached once because values() returns a new array copy on every call.
     */
    private static final Code39CheckCharacter[] mItems = Code39CheckCharacter.values();

    private final int mCode;
    private final String mName;

    private Code39CheckCharacter(int code, String name) {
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
    public static Code39CheckCharacter valueOf(int code) {
        for (Code39CheckCharacter item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(1) gives Validate, while valueOf(9) ends here as NoCheck.
        return NoCheck;
    }
}
