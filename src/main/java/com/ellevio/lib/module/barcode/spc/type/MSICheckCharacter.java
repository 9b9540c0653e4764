/*
 * Maps seven MSI check character options to the codes 0 to 6 and back; in codes 0 to 5 each even
 * code validates without transmitting and the odd code above it also transmits, and code 6 turns
 * checking off.
 */
package com.ellevio.lib.module.barcode.spc.type;

import com.ellevio.lib.types.IEnumType;

public enum MSICheckCharacter implements IEnumType {

    Mod10(0, "Validate Type 10, but Don't Transmit"),
    Mod10Transmit(1, "Validate Type 10 and Transmit"),
    Mod10Mod10(2, "Validate 2 Type 10 Characters, but Don't Transmit"),
    Mod10Mod10Transmit(3, "Validate 2 Type 10 Characters and Transmit"),
    Mod10Mod11(4, "Validate Type 10 then Type 11 Character, but Don't Transmit"),
    Mod10Mod11Transmit(5, "Validate Type 10 then Type 11 Character and Transmit"),
    Disable(6, "Disable MSI Check Characters");

    private static final MSICheckCharacter[] mItems = MSICheckCharacter.values();

    private final int mCode;
    private final String mName;

    private MSICheckCharacter(int code, String name) {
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
     * Unmatched codes decode to Mod10.
     */
    public static MSICheckCharacter valueOf(int code) {
        for (MSICheckCharacter item : mItems) {
            if (item.getCode() == code) return item;
        }
        // The fallback is Mod10 (code 0), not Disable: valueOf(7) gives validation without
        // transmit rather than checking off.
        return Mod10;
    }
}
