/*
 * Lists the HF RFID modules with integer codes and display names, and maps a code back to a
 * module.
 */
package com.ellevio.lib.types;

public enum ModuleRfidHfType implements IEnumType {
    None(0x00, "None"),
    ATSRNFC(0x07, "AT SR NFC");

    // Private Members
    private static final ModuleRfidHfType[] mItems;
    private final int mCode;
    private final String mName;

    static {
        mItems = ModuleRfidHfType.values();
    }

    ModuleRfidHfType(int code, String name) {
        this.mCode = code;
        this.mName = name;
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
     * Only 0x00 and 0x07 match, so codes 1 through 6 and every other value return None.
     */
    public static ModuleRfidHfType valueOf(int code) {
        for (ModuleRfidHfType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return None;
    }
}
