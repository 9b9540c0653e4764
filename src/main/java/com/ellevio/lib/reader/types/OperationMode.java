/*
 * Reader operating modes with numeric codes and display names. valueOf(int) scans a cached array
 * of constants and falls back to Normal.
 */
package com.ellevio.lib.reader.types;

import com.ellevio.lib.types.IEnumType;

public enum OperationMode implements IEnumType {

    Normal(0, "Normal"),
    Barcode(1, "Barcode"),
    TID(2, "TID"),
    /**
     * Codes skip 3, so the values are 0, 1, 2 and 4.
     */
    TriggerEventOnly(4, "Trigger Event Only");

    private static final OperationMode[] mItems = OperationMode.values();

    private final int mCode;
    private final String mName;

    private OperationMode(int code, String name) {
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
     * Because no constant has code 3, valueOf(3) returns Normal, as does any other unlisted code.
     */
    public static OperationMode valueOf(int code) {
        for (OperationMode item : mItems) {
            if (item.getCode() == code) return item;
        }
        return Normal;
    }

}
