/*
 * Kinds of read data with codes and names. valueOf(int) scans values() on every call and returns
 * Unknown when no code matches.
 */
package com.ellevio.lib.reader.types;

import com.ellevio.lib.types.IEnumType;

public enum DataType implements IEnumType {

    Unknown(0, "Unknown"),
    Tag(1, "Tag"),
    Barcode(2, "Barcode");

    private final int mCode;
    private final String mName;

    private DataType(int code, String name) {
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
     * Calls values() on every lookup, which builds a new array each time.
     */
    public static DataType valueOf(int code) {
        for (DataType item : DataType.values()) {
            if (item.getCode() == code) return item;
        }
        return Unknown;
    }

}
