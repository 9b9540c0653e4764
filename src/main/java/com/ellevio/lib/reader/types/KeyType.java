/*
 * Maps the key codes a reader sends to key constants. Trigger, with code 0, is the only key.
 */
package com.ellevio.lib.reader.types;

import com.ellevio.lib.types.IEnumType;

public enum KeyType implements IEnumType {
    Trigger(0, "Trigger Key");

    /**
     * values() builds a new array on each call, so it is copied once here for valueOf.
     */
    private static final KeyType[] mItems = KeyType.values();
    private final int mCode;
    private final String mName;

    private KeyType(int code, String name) {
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
     * Unknown codes are taken as the trigger, the one key a reader reports.
     */
    public static KeyType valueOf(int code) {
        for (KeyType item : mItems) {
            if (item.getCode() == code) return item;
        }
        // Any code without a match, such as 5, falls back to Trigger, so valueOf never returns
        // null.
        return Trigger;
    }
}
