/*
 * Two communication modes, each with a code and a display name. valueOf(int) searches a cached
 * values array and returns ASCII for any unmatched code.
 */
package com.ellevio.lib.reader.types;

import com.ellevio.lib.types.IEnumType;

public enum CommType implements IEnumType {

    ASCII(0, "ASCII Mode"),
    HEX(1, "Hex Mode");

    private static final CommType[] mItems = CommType.values();

    private final int mCode;
    private final String mName;

    private CommType(int code, String name) {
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
     * Overloads the enum's built-in valueOf(String). Here the argument is a code, so valueOf(5)
     * gives ASCII.
     */
    public static CommType valueOf(int code) {
        for (CommType item : mItems) {
            if (item.getCode() == code) return item;
        }
        return ASCII;
    }
}
