/*
 * Lists the UHF RFID modules with integer codes and display names, and maps a code back to a
 * module. Codes run from 0x00 to 0x06, and 0x00 is None.
 */
package com.ellevio.lib.types;

public enum ModuleRfidUhfType implements IEnumType {
    None(0x00, "None"),
    I900MA(0x01, "I900MA"),
    I2000MI(0x02, "I2000MI"),
    AT6EM(0x03, "AT6EM"),
    AT9200P(0x04, "AT9200P"),
    ATR500S(0x05, "ATR500S"),
    ATR2000S(0x06, "ATR2000S");

    // Private Members
    private static final ModuleRfidUhfType[] mItems;
    private final int mCode;
    private final String mName;

    static {
        mItems = ModuleRfidUhfType.values();
    }

    ModuleRfidUhfType(int code, String name) {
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
     * valueOf(0x03) gives AT6EM. A code of 7 or more, or a negative code, returns None.
     */
    public static ModuleRfidUhfType valueOf(int code) {
        for (ModuleRfidUhfType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return None;
    }
}
