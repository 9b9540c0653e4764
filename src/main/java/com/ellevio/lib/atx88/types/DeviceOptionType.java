package com.ellevio.lib.atx88.types;

import com.ellevio.lib.types.IEnumType;

/**
 * The module slots a reader reports, in the order of its module info.
 */
public enum DeviceOptionType implements IEnumType {
    RFID_UHF(0, "RFID UHF"),
    RFID_HF(1, "RFID HF"),
    Barcode2D(2, "2D Barcode"),
    Barcode1D(3, "1D Barcode");

    private final int mCode;
    private final String mName;

    private DeviceOptionType(int code, String name) {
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
}
