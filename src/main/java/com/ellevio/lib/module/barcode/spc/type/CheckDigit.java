/*
 * Maps three check digit options to the codes 0 to 2 and back, with a display name for each.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum CheckDigit implements IEnumType {

    NoCheck(0, "No Check Digit"),
    Validate(1, "Validate, but Don't Transmit"),
    ValidateAndTransmit(2, "Validate and Transmit");

    private static final CheckDigit[] mItems = CheckDigit.values();

    private final int mCode;
    private final String mName;

    private CheckDigit(int code, String name) {
        mCode = code;
        mName = name;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    /**
     * toString gives the display text such as "Validate and Transmit"; name() still gives the
     * constant identifier.
     */
    @Override
    public String toString() {
        return mName;
    }

    /**
     * Shared by the I2of5 and NEC 2of5 check digit settings; unmatched codes decode to
     * NoCheck.
     */
    public static CheckDigit valueOf(int code) {
        for (CheckDigit item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Example: valueOf(2) gives ValidateAndTransmit, while valueOf(3) ends here as NoCheck,
        // the code 0 option.
        return NoCheck;
    }
}
